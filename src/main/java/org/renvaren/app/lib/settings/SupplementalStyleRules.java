package org.renvaren.app.lib.settings;

import org.renvaren.app.lib.common.model.ItemList;

/**
 * Apart from the test for supplemental selectors, every behaviour comes from ItemList.
 */
public class SupplementalStyleRules extends ItemList
{
	public SupplementalStyleRules()
	{
		super("");
	}

	/**
	 * The ui.* selectors style the app's own controls, so they are kept out of the page's style
	 * sheet.
	 */
	public static boolean isSupplemental(String selector)
	{
		return (selector != null) && selector.startsWith("ui.");
	}
}

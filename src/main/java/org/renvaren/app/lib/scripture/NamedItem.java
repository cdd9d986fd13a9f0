/*
 * Named item holding a list of marker entries; getDisplayName gives the name after
 * StringUtils.stripTrailingPunctuation and trimming, which NamedItemList also matches against.
 */
package org.renvaren.app.lib.scripture;

import org.renvaren.app.lib.common.util.StringUtils;

public class NamedItem {
	private String name;
	private FieldList entries;
	private VerseRefList sectionList;
	
	public NamedItem(String itemName) {
		name = itemName;
		entries = new FieldList();
		sectionList = new VerseRefList();
	}

	public String getName() {
		return name;
	}
	
	public FieldList getEntries() {
		return entries;
	}
	
	public String getDisplayName() {
		return StringUtils.stripTrailingPunctuation(name).trim();
	}
}

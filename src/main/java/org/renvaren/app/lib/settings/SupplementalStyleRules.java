package org.renvaren.app.lib.settings;

import org.renvaren.app.lib.common.model.ItemList;

/**
 * Adds no members of its own; every behaviour comes from ItemList.
 */
public class SupplementalStyleRules extends ItemList
{
}

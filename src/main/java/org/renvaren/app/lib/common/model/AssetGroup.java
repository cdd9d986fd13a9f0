package org.renvaren.app.lib.common.model;

import java.util.ArrayList;

/**
 * The named image lists of a project (launcher, splash, illustration, border, ...).
 */
public class AssetGroup extends ArrayList<ItemList>
{
    public void addAsset(String name)
    {
        add(new ItemList(name));
    }

    /**
     * Null for a type that was never added.
     */
    public ItemList getItemList(String type)
    {
        ItemList match = null;
        for (ItemList list : this)
        {
            if (list.getName().equals(type))
            {
                match = list;
                break;
            }
        }
        return match;
    }
}

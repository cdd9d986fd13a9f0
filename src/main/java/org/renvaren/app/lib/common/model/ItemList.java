/*
 * A named list of Image objects; addItem appends a new Image and hands it back for the caller to
 * fill.
 */
package org.renvaren.app.lib.common.model;

import java.util.ArrayList;

// Named list of items
public class ItemList extends ArrayList<Image>
{
    public ItemList(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    public Image addItem()
    {
        Image item = new Image();
        this.add(item);
        return item;
    }

    private String m_name;
}

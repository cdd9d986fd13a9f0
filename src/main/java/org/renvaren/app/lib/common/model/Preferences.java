package org.renvaren.app.lib.common.model;

import java.util.ArrayList;

/**
 * The audio sources, in the order they were added; the default source is the selected one.
 */
public class Preferences extends ArrayList<DownloadItem>
{
    /**
     * A source without an id; its id is the source's key.
     */
    public DownloadItem addSource(DownloadSource source)
    {
        DownloadItem item = new DownloadItem(source.getKey());
        item.setSource(source);
        add(item);
        return item;
    }

    public DownloadItem addSource(String id)
    {
        DownloadItem item = new DownloadItem(id);
        add(item);
        return item;
    }

    /**
     * Null when no source has the id.
     */
    public DownloadItem getItem(String id)
    {
        DownloadItem match = null;
        for (DownloadItem item : this)
        {
            if (item.getId().equals(id))
            {
                match = item;
                break;
            }
        }
        return match;
    }

    /**
     * The first selected source, or null when none is selected.
     */
    public DownloadItem getDefault()
    {
        DownloadItem match = null;
        for (DownloadItem item : this)
        {
            if (item.isSelected())
            {
                match = item;
                break;
            }
        }
        return match;
    }

    public String getDefaultId()
    {
        DownloadItem item = getDefault();
        return (item != null) ? item.getId() : null;
    }
}

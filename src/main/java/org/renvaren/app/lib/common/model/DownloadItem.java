/*
 * Describes a downloadable item by id, with a title, folder, address, key, dam id, selected flag
 * and DownloadSource. A new item starts unselected, with source NONE and empty strings.
 */
package org.renvaren.app.lib.common.model;

public class DownloadItem
{
    public DownloadItem(String id)
    {
        // The id is fixed here; there is no setter for it.
        m_id = id;
        m_title = "";
        m_selected = false;
        m_source = DownloadSource.NONE;
        m_folder = "";
        m_address = "";
        m_key = "";
        m_damId = "";
    }

    public String getId() {
        return m_id;
    }

    public void setTitle(String title) {
        this.m_title = title;
    }

    public void setSource(DownloadSource value) {
        this.m_source = value;
    }

    public void setSelected(boolean value) {
        this.m_selected = value;
    }

    public String getTitle() {
        return m_title;
    }

    public void setFolder(String folder) {
        this.m_folder = folder;
    }

    public void setAddress(String address) {
        this.m_address = address;
    }

    public boolean isSelected() {
        return m_selected;
    }

    public String getFolder() {
        return m_folder;
    }

    public void setKey(String value) {
        this.m_key = value;
    }

    public DownloadSource getSource() {
        return this.m_source; }

    public void setDamId(String value) {
        this.m_damId = value;
    }

    public String getAddress() {
        return m_address;
    }

    public String getKey() {
        return m_key;
    }

    public String getDamId() {
        return m_damId;
    }

    @Override
    public boolean equals(Object object)
    {
        boolean same = false;
        if (object instanceof DownloadItem)
        {
            DownloadItem item = (DownloadItem) object;
            // Two items with different ids but matching other fields compare equal. Text fields
            // are compared with equals, and the flag and source by value. The constructor fills
            // each string with "" so these comparisons start from non-null values.
            same = item.getTitle().equals(this.getTitle()) &&
                    item.getFolder().equals(this.getFolder()) &&
                    item.getAddress().equals(this.getAddress()) &&
                    item.getKey().equals(this.getKey()) &&
                    item.getDamId().equals(this.getDamId()) &&
                    (item.isSelected() == this.isSelected()) &&
                    (item.getSource() == this.getSource());
        }

        return same;
    }

    private String m_id;
    private String m_title;
    private boolean m_selected;
    private DownloadSource m_source;
    private String m_folder;
    private String m_address;
    private String m_key;
    private String m_damId;
}

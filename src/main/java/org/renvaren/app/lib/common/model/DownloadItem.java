package org.renvaren.app.lib.common.model;

/**
 * All strings start empty and the source is NONE, so equals() can compare fields without null
 * checks unless setters store null.
 */
public class DownloadItem
{
    public DownloadItem(String id)
    {
        m_id = id;
        m_title = "";
        m_selected = false;
        m_source = DownloadSource.NONE;
        m_url = "";
        m_path = "";
        m_checksum = "";
        m_size = "";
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

    public void setUrl(String url) {
        this.m_url = url;
    }

    public void setPath(String path) {
        this.m_path = path;
    }

    public boolean isSelected() {
        return m_selected;
    }

    public String getUrl() {
        return m_url;
    }

    public void setChecksum(String value) {
        this.m_checksum = value;
    }

    public DownloadSource getSource() {
        return this.m_source; }

    public void setSize(String value) {
        this.m_size = value;
    }

    public String getPath() {
        return m_path;
    }

    public String getChecksum() {
        return m_checksum;
    }

    public String getSize() {
        return m_size;
    }

    /**
     * The id is left out of the comparison, so items with different ids can be equal. hashCode is
     * not overridden.
     */
    @Override
    public boolean equals(Object object)
    {
        boolean same = false;
        if (object instanceof DownloadItem)
        {
            DownloadItem item = (DownloadItem) object;
            same = item.getTitle().equals(this.getTitle()) &&
                    item.getUrl().equals(this.getUrl()) &&
                    item.getPath().equals(this.getPath()) &&
                    item.getChecksum().equals(this.getChecksum()) &&
                    item.getSize().equals(this.getSize()) &&
                    (item.isSelected() == this.isSelected()) &&
                    (item.getSource() == this.getSource());
        }

        return same;
    }

    private String m_id;
    private String m_title;
    private boolean m_selected;
    private DownloadSource m_source;
    private String m_url;
    private String m_path;
    private String m_checksum;
    private String m_size;
}

package org.renvaren.app.lib.common.model;

/**
 * Null passed to a setter is stored as "", so fields are never null.
 */
public class MetaInfo
{
    public void setTitle(String text)
    {
        m_title = (text != null) ? text : "";
    }

    public void setSubtitle(String text)
    {
        m_subtitle = (text != null) ? text : "";
    }

    public void setPublisher(String name)
    {
        m_publisher = (name != null) ? name : "";
    }

    public void setRights(String text)
    {
        m_rights = (text != null) ? text : "";
    }

    public MetaInfo()
    {
        m_title = "";
        m_author = "";
        m_subtitle = "";
        m_publisher = "";
        m_year = "";
        m_rights = "";
    }

    private String m_title;
    private String m_author;
    private String m_subtitle;
    private String m_publisher;
    private String m_year;
    private String m_rights;
}

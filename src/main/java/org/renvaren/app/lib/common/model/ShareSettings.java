/*
 * Holds publishing settings: a mode, a URL and a list of items.
 */
package org.renvaren.app.lib.common.model;

/**
 * Starts in MANUAL mode with an empty URL.
 */
public class ShareSettings
{

    public ShareSettings()
    {
        m_mode = PublishMode.MANUAL;
        m_url = "";
        m_items = new ObjectList();
    }

    public void setUrl(String url) {
        // Stored as given; null is not replaced with "".
        this.m_url = url; }

    public void setMode(PublishMode value) {
        this.m_mode = value; }

    private String m_url;
    private PublishMode m_mode;
    private ObjectList m_items;
}

package org.renvaren.app.lib.common.model;

/**
 * Starts in MANUAL mode with empty text.
 */
public class ShareSettings
{

    public ShareSettings()
    {
        m_mode = PublishMode.MANUAL;
        m_shareText = "";
        m_items = new ObjectList();
    }

    public void setShareText(String text) {
        this.m_shareText = text; }

    public void setMode(PublishMode value) {
        this.m_mode = value; }

    private String m_shareText;
    private PublishMode m_mode;
    private ObjectList m_items;
}

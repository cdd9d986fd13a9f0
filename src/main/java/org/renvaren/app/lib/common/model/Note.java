package org.renvaren.app.lib.common.model;

public class Note
{
    /**
     * Starts unpinned, with empty text.
     */
    public Note()
    {
        m_pinned = false;
        m_text = "";
        m_settings = new SettingsStore();
    }

    public void setText(String text)
    {
        m_text = (text != null) ? text : "";
    }

    public void setPinned(boolean flag)
    {
        m_pinned = flag;
    }

    public String getText() { return m_text; }

    public boolean isPinned() { return m_pinned; }

    private String m_text;
    private boolean m_pinned;
    private SettingsStore m_settings;
}

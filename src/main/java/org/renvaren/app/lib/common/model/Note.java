/*
 * Holds a text with an enabled flag and its own settings store; setText stores null as "", so
 * getText never returns null.
 */
package org.renvaren.app.lib.common.model;

public class Note
{
    /**
     * Starts disabled, with empty text.
     */
    public Note()
    {
        m_enabled = false;
        m_text = "";
        m_settings = new SettingsStore();
    }

    public void setText(String text)
    {
        m_text = (text != null) ? text : "";
    }

    public void setEnabled(boolean flag)
    {
        m_enabled = flag;
    }

    public String getText() { return m_text; }

    public boolean isEnabled() { return m_enabled; }

    private String m_text;
    private boolean m_enabled;
    private SettingsStore m_settings;
}

/*
 * Holds a text, an optional file name and an enabled flag that starts true.
 */
package org.renvaren.app.lib.common.model;

/**
 * The text is never null, and the file name is null until set.
 */
public class Localization
{
    public Localization()
    {
        m_text = "";
        setEnabled(true);
    }

    public void setText(String text)
    {
        m_text = (text != null) ? text : "";
    }

    public void setEnabled(boolean flag)
    {
        m_enabled = flag;
    }

    public void setFilename(String filename)
    {
        // Stored as given, so passing null clears the file name.
        m_filename = filename;
    }

    public String getText()
    {
        return m_text;
    }

    public String getFilename()
    {
        return m_filename;
    }

    public boolean isEnabled()
    {
        return m_enabled;
    }

    private String m_text;
    private String m_filename;
    private boolean m_enabled;
}

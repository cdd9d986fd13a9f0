package org.renvaren.app.lib.common.model;

/**
 * A named string; the text and the value are the same field.
 */
public class Phrase
{
    public Phrase(String name, String value)
    {
        m_name = name;
        m_value = value;
    }

    public String getName() { return m_name; }

    public String getValue() { return m_value; }

    public void setValue(String value)
    {
        m_value = value;
    }

    public String getText() { return m_value; }

    public void setText(String text)
    {
        m_value = text;
    }

    private String m_name;
    private String m_value;
}

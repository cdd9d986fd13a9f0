package org.renvaren.app.lib.common.model;

/**
 * One named change: the text to find and the text that replaces it.
 */
public class ColorMapping
{
    public ColorMapping(String name)
    {
        m_name = name;
        m_find = "";
        m_replace = "";
    }

    public void setFind(String find)
    {
        m_find = find;
    }

    public void setReplace(String replace)
    {
        m_replace = replace;
    }

    private String m_name;
    private String m_find;
    private String m_replace;
}

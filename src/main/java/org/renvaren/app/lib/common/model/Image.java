package org.renvaren.app.lib.common.model;

/**
 * An image file with its size in pixels (0 when not given).
 */
public class Image
{
    public void setPath(String path)
    {
        m_path = path;
    }

    public String getPath()
    {
        return m_path;
    }

    public void setWidth(int width)
    {
        m_width = width;
    }

    public void setHeight(int height)
    {
        m_height = height;
    }

    private String m_path = "";
    private int m_width = 0;
    private int m_height = 0;
}

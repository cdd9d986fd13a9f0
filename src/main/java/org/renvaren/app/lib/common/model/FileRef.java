/*
 * Holds a file name, path and hash, all null until set; only the path can be read back, and the
 * hash has no setter.
 */
package org.renvaren.app.lib.common.model;

public class FileRef
{
    public FileRef()
    {
        m_name = null;
        m_path = null;
        m_hash = null;
    }

    public void setName(String name)
    {
        this.m_name = name;
    }

    public void setPath(String path)
    {
        this.m_path = path;
    }

    public String getPath()
    {
        return m_path;
    }

    private String m_name;
    private String m_path;
    private String m_hash;
}

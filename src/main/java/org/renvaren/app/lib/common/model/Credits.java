package org.renvaren.app.lib.common.model;

public class Credits
{
    public Credits()
    {
        m_creator = "";
        m_source = "";
    }

    public void setCreator(String name)
    {
        m_creator = (name != null) ? name : "";
    }

    public void setSource(String name)
    {
        m_source = (name != null) ? name : "";
    }


    private String m_creator;
    private String m_source;
}

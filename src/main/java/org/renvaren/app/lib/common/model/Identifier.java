package org.renvaren.app.lib.common.model;

/**
 * Base for items that are looked up by an id.
 */
public class Identifier
{
    public String getId() { return m_id; }

    public void setId(String id)
    {
        m_id = id;
    }

    private String m_id;
}

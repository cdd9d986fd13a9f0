package org.renvaren.app.lib.common.model;

import java.util.ArrayList;

/**
 * A list of find-and-replace changes, in the order they were created.
 */
public class Changes extends ArrayList<ColorMapping>
{
    public ColorMapping createChange(String name)
    {
        ColorMapping change = new ColorMapping(name);
        add(change);
        return change;
    }

    public void setIncluded(boolean included)
    {
        m_included = included;
    }

    private boolean m_included = true;
}

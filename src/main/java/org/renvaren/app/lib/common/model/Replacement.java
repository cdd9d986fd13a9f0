package org.renvaren.app.lib.common.model;

/**
 * A border image for one position and orientation of the splash screen.
 */
public class Replacement
{
    public Replacement(Position position, Orientation orientation)
    {
        m_position = position;
        m_orientation = orientation;
        m_filename = "";
    }

    public void setFilename(String filename)
    {
        m_filename = filename;
    }

    private Position m_position;
    private Orientation m_orientation;
    private String m_filename;
}

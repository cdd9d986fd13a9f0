/*
 * Keeps the splash border images in the order added; addBorderImage returns each new Replacement
 * so the caller can then set its filename.
 */
package org.renvaren.app.lib.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash screen settings: the border images.
 */
public class SplashSettings
{
    public Replacement addBorderImage(Position position, Orientation orientation)
    {
        Replacement image = new Replacement(position, orientation);
        m_borderImages.add(image);
        return image;
    }

    private List<Replacement> m_borderImages = new ArrayList<Replacement>();
}

/*
 * Stores boolean flags as the text "true" or "false" in a map keyed by flag name.
 */
package org.renvaren.app.lib.common.model;

import java.util.HashMap;

import org.renvaren.app.lib.common.util.StringUtils;

public class FlagMap extends HashMap<String, String>
{
    public boolean getFlag(String key, boolean defaultValue)
    {
        boolean state = defaultValue;
        String value = get(key);
        // A missing or empty value keeps the default. Any other text reads as true only when it is
        // exactly "true", so "TRUE" reads as false.
        if (StringUtils.isNotEmpty(value))
            state = value.equals("true");
        return state;
    }

    public void setFlag(String key, boolean value)
    {
        put(key, value ? "true" : "false");
    }
}

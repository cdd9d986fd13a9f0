package org.renvaren.app.lib.common.model;

import java.util.HashMap;

import org.renvaren.app.lib.common.util.NumberUtils;

/**
 * Settings (features) by key, each held as text. Every setter replaces an existing value.
 */
public class SettingsStore extends HashMap<String, String>
{
    public void addSetting(String key, String value)
    {
        put(key, value);
    }

    public Setting putSetting(String key, String value)
    {
        put(key, value);
        return new Setting(key, value);
    }

    public void setValue(String key, String value)
    {
        put(key, value);
    }

    public void setProperty(String key, String value)
    {
        put(key, value);
    }

    public void setBooleanValue(String key, boolean value)
    {
        put(key, value ? "true" : "false");
    }

    /**
     * Null when the key is absent.
     */
    public Setting getSetting(String key)
    {
        return containsKey(key) ? new Setting(key, get(key)) : null;
    }

    /**
     * "" when the key is absent.
     */
    public String getValue(String key)
    {
        String value = get(key);
        return (value != null) ? value : "";
    }

    public String getString(String key)
    {
        return getValue(key);
    }

    /**
     * 0 when the key is absent or its value has no leading number.
     */
    public int getInt(String key)
    {
        return NumberUtils.toInt(get(key));
    }

    /**
     * True only for "true", in any case; false when the key is absent.
     */
    public boolean getBoolean(String key)
    {
        return "true".equalsIgnoreCase(get(key));
    }
}

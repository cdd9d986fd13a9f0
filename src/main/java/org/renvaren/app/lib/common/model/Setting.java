package org.renvaren.app.lib.common.model;

import org.renvaren.app.lib.common.util.NumberUtils;

/**
 * One named setting, as returned by SettingsStore.getSetting and putSetting.
 */
public class Setting
{
    public Setting(String name, String value)
    {
        m_name = name;
        m_value = value;
    }

    /**
     * The leading digits of the value, after an optional minus sign; 0 when there are none.
     */
    public int getIntValue()
    {
        return NumberUtils.toInt(m_value);
    }

    private String m_name;
    private String m_value;
}

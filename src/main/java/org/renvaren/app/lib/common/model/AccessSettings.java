/*
 * Holds access-control settings: an optional access code and its text, the device restriction
 * mode, a registry of devices, and its own settings store and language list. The store is seeded
 * with an access code length of 8 and the algorithm "A". getAccessCodeLength reads the length back
 * from that store, so it returns whatever value was set through getSettings.
 */
package org.renvaren.app.lib.common.model;

import org.renvaren.app.lib.common.util.StringUtils;

public class AccessSettings
{
    public AccessSettings()
    {
        // New instances allow any device until setDeviceMode changes the mode.
        m_deviceMode = DeviceRestriction.ANY_DEVICE;
        m_devices = new DeviceRegistry();
        m_settings = new SettingsStore();

        final int defaultAccessCodeLength = 8;
        // The length is stored as text and parsed back by getInt.
        m_settings.addSetting("access-code-length", Integer.toString(defaultAccessCodeLength));
        m_settings.addSetting("access-code-algorithm", "A");

        m_languages = new LanguageList();
    }

    public void setAccessCode(String code)
    {
        m_accessCode = code;
    }

    public void setDeviceMode(DeviceRestriction deviceMode)
    {
        this.m_deviceMode = deviceMode;
    }

    public void setAccessText(String accessText)
    {
        this.m_accessText = accessText;
    }

    public boolean hasAccessCode()
    {
        // False for a null code, which is the state before setAccessCode is called, and for an
        // empty one.
        return StringUtils.isNotEmpty(m_accessCode);
    }

    public String getAccessCode() { return m_accessCode; }

    public DeviceRestriction getDeviceMode() { return m_deviceMode; }

    public String getAccessText() { return m_accessText; }

    public int getAccessCodeLength()
    {
        return m_settings.getInt("access-code-length");
    }

    public DeviceRegistry getDevices()
    {
        return m_devices;
    }

    public SettingsStore getSettings()
    {
        return m_settings;
    }

    public LanguageList getLanguages()
    {
        return m_languages;
    }

    private String m_accessCode;
    private DeviceRestriction m_deviceMode;
    private String m_accessText;
    private DeviceRegistry m_devices;
    private SettingsStore m_settings;
    private LanguageList m_languages;
}

/*
 * Holds a registered device's name, IMEI and serial number, each set through its setter. IMEI and
 * serial start empty, so a device without them cannot match a non-empty id in DeviceRegistry's
 * lookups.
 */
package org.renvaren.app.lib.common.model;

/**
 * A registered device: its name, IMEI and serial number.
 */
public class Device
{
    public Device(String name)
    {
        m_deviceName = name;
        m_imei = "";
        m_serial = "";
    }

    public void setDeviceName(String name)
    {
        m_deviceName = name;
    }

    public void setImei(String imei)
    {
        m_imei = imei;
    }

    public void setSerial(String serial)
    {
        m_serial = serial;
    }

    public String getImei() { return m_imei; }

    public String getSerial() { return m_serial; }

    private String m_deviceName;
    private String m_imei;
    private String m_serial;
}

package org.renvaren.app.lib.common.model;

import java.util.ArrayList;

import org.renvaren.app.lib.common.util.StringUtils;

/**
 * The devices that may run the app when access is restricted to registered devices.
 */
public class DeviceRegistry extends ArrayList<Device>
{
    public Device addDevice(String name)
    {
        Device device = new Device(name);
        add(device);
        return device;
    }

    /**
     * An empty id matches no device.
     */
    public boolean containsDeviceId(String imei)
    {
        boolean found = false;
        if (StringUtils.isNotEmpty(imei))
        {
            for (Device device : this)
            {
                if (imei.equals(device.getImei()))
                {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * An empty serial number matches no device.
     */
    public boolean containsSerial(String serial)
    {
        boolean found = false;
        if (StringUtils.isNotEmpty(serial))
        {
            for (Device device : this)
            {
                if (serial.equals(device.getSerial()))
                {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }
}

/*
 * Holds a signing identity and a provisioning profile name; both start empty and the setters store
 * null as "", so neither field is ever null.
 */
package org.renvaren.app.lib.common.model;

public class Credits
{
    public Credits()
    {
        m_signingIdentity = "";
        m_provisioningProfile = "";
    }

    public void setSigningIdentity(String name)
    {
        m_signingIdentity = (name != null) ? name : "";
    }

    public void setProvisioningProfile(String name)
    {
        m_provisioningProfile = (name != null) ? name : "";
    }


    private String m_signingIdentity;
    private String m_provisioningProfile;
}

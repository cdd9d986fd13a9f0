/*
 * Holds keystore signing details (keystore, its password, key alias and alias password) plus an
 * author and a year. Every field starts as "" and each setter stores null as "", so no field is
 * ever null.
 */
package org.renvaren.app.lib.common.model;

public class MetaInfo
{
    public void setKeystore(String text)
    {
        m_keystore = (text != null) ? text : "";
    }

    public void setKeystorePassword(String text)
    {
        m_keystorePassword = (text != null) ? text : "";
    }

    public void setAlias(String name)
    {
        m_alias = (name != null) ? name : "";
    }

    public void setAliasPassword(String text)
    {
        m_aliasPassword = (text != null) ? text : "";
    }

    public MetaInfo()
    {
        m_keystore = "";
        m_author = "";
        m_keystorePassword = "";
        m_alias = "";
        m_year = "";
        m_aliasPassword = "";
    }

    private String m_keystore;
    private String m_author;
    private String m_keystorePassword;
    private String m_alias;
    private String m_year;
    private String m_aliasPassword;
}

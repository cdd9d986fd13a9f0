/*
 * Pairs a language code with a StringSet of named phrases; setString replaces the value of an
 * existing phrase with that name or adds a new one.
 */
package org.renvaren.app.lib.common.model;

public class LanguageEntry
{
    public LanguageEntry(String code)
    {
        this.m_code = code;
        m_strings = new StringSet();
    }

    public String getCode() { return m_code; }

    public Phrase setString(String key, String value)
    {
        return m_strings.setPhrase(key, value);
    }

    public StringSet getStrings()
    {
        return m_strings;
    }

    private String m_code;
    private StringSet m_strings;
}

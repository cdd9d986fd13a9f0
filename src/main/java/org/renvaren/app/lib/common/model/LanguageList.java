/*
 * Keeps a list of LanguageEntry objects matched by code without regard to case, plus a default
 * language name that starts as "en". getDefaultString and getTranslation treat an entry's code as
 * a string id whose phrases are named by language.
 */
package org.renvaren.app.lib.common.model;

import java.util.ArrayList;
import java.util.Iterator;

public class LanguageList extends ArrayList<LanguageEntry>
{

    public LanguageList()
    {
        m_defaultLanguage = "en";
        m_fallback = new LanguageEntry("");
    }

    public LanguageEntry addLanguage(String code)
    {
        LanguageEntry entry = new LanguageEntry(code);
        this.add(entry);
        return entry;
    }

    public LanguageEntry getOrAddLanguage(String code)
    {
        // Returns the first entry whose code matches ignoring case and adds one at the end only
        // when none does, so a call with "EN" after "en" returns the same entry.
        LanguageEntry match = null;
        for (LanguageEntry entry : this)
        {
            if (entry.getCode().equalsIgnoreCase(code))
            {
                match = entry;
                break;
            }
        }

        if (match == null)
            match = addLanguage(code);

        return match;
    }

    public String getString(String code, String key)
    {
        String value = null;
        StringSet set = findLanguage(code);
        // Gives null for an unknown code. Phrase names match case-sensitively, so a missing key
        // also gives null.
        if (set != null)
            value = set.getValue(key);
        return value;
    }

    public String getDefaultString(String code)
    {
        // The code is looked up as an entry and the default language as the phrase name. Example:
        // with the default "en", an entry "greeting" holding the phrase "en" = "Hello" gives
        // "Hello".
        return getString(code, getDefaultLanguage());
    }

    public StringSet findLanguage(String code)
    {

        StringSet set = null;

        Iterator<LanguageEntry> iterator = this.iterator();
        while (iterator.hasNext())
        {
            LanguageEntry entry = iterator.next();
            if (entry.getCode().equalsIgnoreCase(code))
            {
                set = entry.getStrings();
                break;
            }
        }
        return set;
    }

    public String getFirstString(String code)
    {
        StringSet set = findLanguage(code);
        // Gives null for an unknown code and "" for an entry with no phrases.
        return (set != null) ? set.getFirstValue() : null;
    }

    /**
     * The phrase of the default language for the string id, else its first phrase; for an
     * unknown id, a phrase holding the id itself, as StringLocalizer gives it.
     */
    public Phrase getTranslation(String id)
    {
        Phrase phrase = null;
        StringSet set = findLanguage(id);
        if (set != null)
        {
            phrase = set.findPhrase(getDefaultLanguage());
            // Falls back to the first phrase only when the default language has none and the set
            // is not empty.
            if ((phrase == null) && (set.size() > 0))
                phrase = set.get(0);
        }
        // The id-for-id Phrase is created on each call and is not stored in any list.
        return (phrase != null) ? phrase : new Phrase(id, id);
    }

    public void setDefaultLanguage(String language)
    {
        m_defaultLanguage = language;
    }

    public String getDefaultLanguage()
    {
        return m_defaultLanguage;
    }

    private String m_defaultLanguage;
    private LanguageEntry m_fallback;
}

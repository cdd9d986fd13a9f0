/*
 * Uses an ordered list of named phrases as a small dictionary. Lookups scan the list by exact
 * name, setPhrase updates a phrase or appends one, and equals compares contents by name regardless
 * of order.
 */
package org.renvaren.app.lib.common.model;

import java.util.ArrayList;

import org.renvaren.app.lib.common.util.StringUtils;

public class StringSet extends ArrayList<Phrase>
{
    public Phrase addPhrase(String name, String value)
    {
        Phrase word = new Phrase(name, value);
        this.add(word);
        return word;
    }

    public Phrase findPhrase(String name)
    {
        Phrase match = null;
        // The loop does not stop at the first hit, so with duplicate names the last one wins, and
        // setPhrase updates that last one.
        for (Phrase item : this)
        {
            if (item.getName().equals(name))
                match = item;
        }
        return match;
    }

    public String getFirstNonEmpty()
    {
        // Skips phrases with null or empty values and returns "" when none has text, unlike
        // getFirstValue, which returns the first value even when it is empty.
        String text = "";
        for(Phrase word : this)
        {
            if (StringUtils.isNotEmpty(word.getValue()))
            {
                text = word.getValue();
                break;
            }
        }
        return text;
    }

    public String getFirstValue()
    {
        String value = "";
        if (size() > 0)
        {
            Phrase phrase = get(0);
            value = phrase.getValue();
        }
        return value;
    }

    public String getValue(String name)
    {
        Phrase phrase = findPhrase(name);
        // Gives null when no phrase has that name.
        return (phrase != null) ? phrase.getValue() : null;
    }

    public Phrase setPhrase(String name, String value)
    {
        Phrase phrase = findPhrase(name); // find existing phrase with matching name
        if (phrase == null)
            phrase = addPhrase(name, value); // create and populate a phrase
        else
            phrase.setValue(value);
        return phrase;
    }

    @Override
    public boolean equals(Object item)
    {
        boolean matching = false;
        if (item instanceof StringSet)
        {
            StringSet other = (StringSet)item;
            // The sizes must match first; then each phrase here must find a phrase of the same
            // name in other with an equal value. Order is ignored, so [a=1, b=2] equals [b=2,
            // a=1].
            matching = other.size() == this.size();
            if (matching)
            {
                for (Phrase phrase : this)
                {
                    Phrase match = other.findPhrase(phrase.getName());
                    matching = (match != null) && (phrase.getValue().equals(match.getValue()));
                    if (!matching)
                        break;
                }
            }
        }
        return matching;
    }

    /**
     * ProductBase.setAppName stores the app name under this phrase name.
     */
    public static String DEFAULT_NAME = "default";
}

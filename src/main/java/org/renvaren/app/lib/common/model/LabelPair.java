/*
 * Parses one entry of button text into a label and a value.
 */
package org.renvaren.app.lib.common.model;

import java.util.List;

import org.renvaren.app.lib.common.util.StringUtils;

public class LabelPair
{
    // formatting: "label | value"; text starting with "|" is taken as a single label

    public LabelPair(String linkText)
    {
        // Example: "Yes | y" gives label "Yes" and value "y"; "Stop" gives "Stop" for both; "|x"
        // gives "|x" for both.
        boolean multiWordLink = linkText.contains("|") && !linkText.startsWith("|");
        if (multiWordLink)
        {
            List<String> list = StringUtils.split(linkText, '|');
            m_label = list.get(0).trim();
            // When the split yields one part, the value stays null.
            if (list.size() > 1)
                m_value = list.get(1).trim();
        }
        else
        {
            m_label = linkText;
            m_value = linkText;
        }
    }

    public String getLabel() { return m_label; }
    public String getValue() {
        return m_value; }

    private String m_label;
    private String m_value;
}

/*
 * Holds one line of button entries as an ordered list of LabelPair. addPair parses the text and
 * appends the pair, and getPairs returns the field itself, so changes to that list change this
 * line.
 */
package org.renvaren.app.lib.common.model;

import java.util.ArrayList;
import java.util.List;

public class WordList
{
    public WordList()
    {
        m_labels = new ArrayList<LabelPair>();
    }

    public LabelPair addPair(String text)
    {
        LabelPair pair = new LabelPair(text);
        m_labels.add(pair);
        return pair;
    }

    public List<LabelPair> getPairs() { return m_labels; }

    private List<LabelPair> m_labels;
}

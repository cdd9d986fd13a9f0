/*
 * An ordered list of WordList lines; addLine appends an empty line and returns it for filling.
 */
package org.renvaren.app.lib.common.model;

import java.util.ArrayList;

public class LineList extends ArrayList<WordList>
{
    public WordList addLine()
    {
        WordList list = new WordList();
        this.add(list);
        return list;
    }
}

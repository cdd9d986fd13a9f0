/*
 * List of VerseRef whose addRef appends a reference and returns its index, for example 0 for the
 * first one.
 */
package org.renvaren.app.lib.scripture;

import java.util.ArrayList;

public class VerseRefList extends ArrayList<VerseRef>{
  public int addRef(VerseRef ref) {
    add(ref);
    return this.size() - 1;
  }

}

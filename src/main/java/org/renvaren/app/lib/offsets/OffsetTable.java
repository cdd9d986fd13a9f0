package org.renvaren.app.lib.offsets;

import java.util.ArrayList;

/**
 * Entries are expected in ascending offset order; both lookups stop at the first larger offset.
 */
public class OffsetTable extends ArrayList<OffsetEntry>{
  /**
   * Returns 0 when the table is empty or every offset exceeds the given one.
   */
  public int lastOffsetAtOrBefore(int offset) {
    int lastOffset = 0;
    for (OffsetEntry entry : this) {
      if (entry.getOffset() > offset) {
        break;
      }
      lastOffset = entry.getOffset();
    }
    return lastOffset;
  }

  public void addEntry(String text, int offset) {
    this.add(new OffsetEntry(text, offset));
  }

  /**
   * The text of the last entry at or before pos; null when the first offset already exceeds pos.
   */
  public String textAt(int pos) {
    String result = null;
    for (OffsetEntry entry : this) {
      if (entry.getOffset() <= pos) {
        result = entry.getText();
      }
      else {
        break;
      }
    }
    return result;

  }
}

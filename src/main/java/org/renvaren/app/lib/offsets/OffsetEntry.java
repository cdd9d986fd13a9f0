/*
 * Holds a text together with the integer offset it belongs to; both are set once in the
 * constructor and only read afterwards.
 */
package org.renvaren.app.lib.offsets;

public class OffsetEntry {
  private String text;
  private int offset;

  public OffsetEntry(String text, int offset) {
    this.text = text;
    this.offset = offset;
  }

  public String getText() {
    return this.text;
  }

  public int getOffset() {
    return this.offset;
  }
}

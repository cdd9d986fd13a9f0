/*
 * Pairs a VerseRef with its text; both are set once in the constructor.
 */
package org.renvaren.app.lib.scripture;

public class RefText {
  private VerseRef ref;
  private String text;

  public RefText(VerseRef ref, String text) {
    this.ref = ref;
    this.text = text;
  }

  public VerseRef getRef() {
    return this.ref;
  }

  public String getText() {
    return this.text;
  }
}

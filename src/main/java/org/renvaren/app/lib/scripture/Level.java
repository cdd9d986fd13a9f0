/*
 * Classifies a segment as none, verse, phrase or heading. Each constant carries a lowercase label,
 * and a static map filled when the class loads indexes the constants by that label.
 */
package org.renvaren.app.lib.scripture;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Level {
  NONE("none"),
  VERSE_LEVEL("verse"),
  PHRASE_LEVEL("phrase"),
  HEADING_LEVEL("heading");

  private static final Map<String, Level> byLabel = new HashMap<String, Level>();
  static {
    for (Level e : EnumSet.allOf(Level.class)) {
        byLabel.put(e.getLabel(), e);
    }
  }
  private String label;
  Level(String label) {
    this.label = label;
  }
  public String getLabel(){
      return label;
  }
}

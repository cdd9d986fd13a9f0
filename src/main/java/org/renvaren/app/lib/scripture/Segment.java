/*
 * Holds one span with start and end indexes, parsed from time text by StringUtils.parseMillis,
 * together with its label parts: verse, phrase letter, phrase index, heading, chapter id and
 * level. getId combines these according to the level into the string that SegmentList searches by.
 */
package org.renvaren.app.lib.scripture;

import org.renvaren.app.lib.common.util.StringUtils;

public class Segment {
  private int startIndex;
  private int endIndex;
  /**
   * Null until setLevel is called. getId switches on it, and a switch on a null enum throws
   * NullPointerException, so the level must be set first.
   */
  private Level level;
  private String verse;
  private String heading;
  private String chapterId;
  private int phraseIndex;
  private String phraseLetter;

  public Segment() {
    this.verse = "";
    this.phraseLetter = "";
    this.chapterId = "";
    this.phraseIndex = 0;
    this.heading = "";
  }

  public Segment(String startTime, String endTime) {
    this.setStartIndex(startTime);
    this.setEndIndexText(endTime);
    // Example: a start of 1000 and an end of 1005 differ by 5, so the end becomes 1000; an end
    // before the start is collapsed the same way.
    if (this.endIndex - this.startIndex < 10) {
      // if end is too close to start, just reset it to start
      this.endIndex = this.startIndex;
    }
    this.verse = "";
    this.phraseLetter = "";
    this.phraseIndex = 0;
    this.chapterId = "";
    this.heading = "";
  }

  public int getStartIndex() {
    return this.startIndex;
  }

  public int getEndIndex() {
    return this.endIndex;
  }

  public void setPhraseIndex(int value) {
    this.phraseIndex = value;
  }

  public void setLevel(Level value) {
    this.level = value;
  }

  public void setVerse(String value) {
    this.verse = value;
  }

  public void setHeading(String value) {
    this.heading = value;
  }

  public void setPhraseLetter(String value) {
    this.phraseLetter = value;
  }

  public Level getLevel() {
    return this.level;
  }

  public void setStartIndex(String time) {
    this.startIndex = StringUtils.parseMillis(time);
  }

  public void setEndIndex(int index) {
    this.endIndex = index;
  }

  public void setEndIndexText(String time) {
    this.endIndex = StringUtils.parseMillis(time);
  }

  public void setChapterId(String id) {
    this.chapterId = id;
  }

  public String getChapterId() {
    return this.chapterId;
  }

  public String getVerse() {
    return this.verse;
  }

  public String getPhraseLetter() {
    return this.phraseLetter;
  }

  public Integer getPhraseIndex() {
    return this.phraseIndex;
  }

  public boolean hasPhraseIndex() {
    return this.phraseIndex > 0;
  }


  public boolean hasPhraseLetter() {
    return StringUtils.isNotEmpty(this.phraseLetter);
  }

  public String getId() {
    String result = "";
    switch (this.level) {
    case PHRASE_LEVEL:
      // Example: verse 12 and letter b give 12b, and a phrase index of 2 then makes it 12b_2.
      result = this.verse + this.phraseLetter;
      break;
    case VERSE_LEVEL:
      result = this.verse;
      break;
    case HEADING_LEVEL:
      result = this.heading;
      break;
    default:
      result = "";
      break;
    }
    // The suffix is added at every level, including NONE, so an unlabeled segment with an index
    // gets an id like _3.
    if (hasPhraseIndex()) {
      result += "_" + Integer.toString(this.phraseIndex);
    }
    return result;
  }

  public int getVerseNumber() {
    return StringUtils.digitsValue(this.verse);
  }
}

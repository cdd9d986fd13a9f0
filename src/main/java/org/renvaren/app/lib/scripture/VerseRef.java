/*
 * Parses a scripture reference into a book code, a chapter, a last chapter, and a start and end
 * verse, with 0 meaning absent. Text such as GEN.3.5-7 goes through the first constructor's
 * pattern, while the three-argument constructor takes the parts directly, and both send the verse
 * text through parseVerses. setLastChapter and setEndVerse change a reference after construction,
 * and formatVerses writes the verse range back out.
 */
package org.renvaren.app.lib.scripture;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.renvaren.app.lib.common.util.NumberUtils;
import org.renvaren.app.lib.common.util.StringUtils;

public class VerseRef {
  private String book;
  private int chapter;
  /**
   * Equal to chapter after construction; only setLastChapter can make it larger, which makes
   * isMultiChapter true.
   */
  private int lastChapter;
  private int startVerse;
  private int endVerse;

  public VerseRef(String text) {
    // The separators are unescaped dots, so any single character divides book, chapter and verses:
    // GEN.3.5-7 and GEN 3:5-7 both give book GEN, chapter 3 and verses 5 to 7.
    Pattern pattern = Pattern.compile("(\\w+)(?:.([0-9-]+))?(?:.([0-9-]+))?");
    Matcher matcher = pattern.matcher(text);
    if (matcher.find()) {
      this.book = matcher.group(1);
      String chapterPart = matcher.group(2);
      // Chapter text is used only when StringUtils.isDigits accepts it; otherwise chapter and
      // lastChapter keep their default of 0.
      if (StringUtils.isDigits(chapterPart)) {
        this.chapter = StringUtils.digitsValue(chapterPart);
        this.lastChapter = this.chapter;
      }
      String versePart = matcher.group(3);
      // Without a verse part, start and end verse keep their default of 0.
      if (StringUtils.isNotEmpty(versePart)) {
        parseVerses(versePart);
      }
    }
    else {
      this.book = "";
      this.chapter = 0;
      this.lastChapter = 0;
      this.startVerse = 0;
      this.endVerse = 0;
    }
  }

  public VerseRef(String bookCode, int chapter, String verses) {
    this.book = bookCode;
    this.chapter = chapter;
    this.lastChapter = this.chapter;
    parseVerses(verses);
  }

  private void parseVerses(String verses) {
    if (StringUtils.isNotEmpty(verses)) {
      // En dashes become hyphens before StringUtils.digitsAndHyphens filters the text, so 5–7 is
      // read the same as 5-7.
      verses = verses.replace("\u2013", "-");
      verses = StringUtils.digitsAndHyphens(verses);
      int dashPos = verses.indexOf("-");
      // Only a hyphen after the first character splits the range, and the first hyphen is the one
      // used.
      if (dashPos > 0) {
        this.startVerse = NumberUtils.toInt(verses.substring(0, dashPos));
        this.endVerse = NumberUtils.toInt(verses.substring(dashPos + 1));
      }
      else {
        this.startVerse = NumberUtils.toInt(verses);
        // A single verse gets an end of 0, which formatVerses treats as having no end.
        this.endVerse = 0;
      }
    }
    else {
      this.startVerse = 0;
      this.endVerse = 0;
    }
  }

  public String getBook() {
    return this.book;
  }

  public void setLastChapter(int value) {
    this.lastChapter = value;
  }

  /**
   * Empty text resets the end verse to 0.
   */
  public void setEndVerse(String value) {
    if (StringUtils.isNotEmpty(value)) {
      this.endVerse = NumberUtils.toInt(value);
    }
    else {
      this.endVerse = 0;
    }
  }

  public int getChapter() {
    return this.chapter;
  }

  public int getLastChapter() {
    return this.lastChapter;
  }

  public boolean isMultiChapter() {
    return (this.lastChapter > this.chapter);
  }

  public String formatVerses() {
    String result = "";
    if (this.startVerse > 0) {
      result = Integer.toString(this.startVerse);
      // Example: start 5 and end 7 give 5-7 within one chapter, but only 5 when lastChapter is
      // greater than chapter; a start of 0 gives an empty string.
      if ((this.endVerse > 0) && (!isMultiChapter())) {
        result += "-" + Integer.toString(this.endVerse);
      }
    }
    return result;
  }

  public boolean hasStartVerse() {
    return this.startVerse > 0;
  }

  public int getStartVerse() {
    return this.startVerse;
  }

  public int getEndVerse() {
    return this.endVerse;
  }
}

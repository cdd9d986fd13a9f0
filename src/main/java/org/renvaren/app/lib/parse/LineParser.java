/*
 * Turns tab-separated lines into segments of a BookInfo and labels each one from the word in its
 * third column. parseLines passes each line's first two columns to BookInfo.addSegment, hands the
 * trimmed word to parseLine, and tracks one segment whose end is still open. parseLine tries the
 * verse pattern first and the heading pattern only if that fails, then sets verse, phrase and
 * level fields on the segment. After all lines are read, the segment list fills in phrase letters
 * for unlabeled segments.
 */
package org.renvaren.app.lib.parse;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.scripture.BookInfo;
import org.renvaren.app.lib.scripture.Level;
import org.renvaren.app.lib.scripture.Segment;

public class LineParser {
  Pattern versePattern = null;
  Pattern headingPattern = null;

  /**
   * Each pattern is compiled on first use and then reused by this instance.
   */
  private Pattern getVersePattern() {
    if (this.versePattern == null) {
      // Groups are 1 a verse number or range such as 3 or 3-4, 2 lowercase letters, 3 digits after
      // an underscore, and 4 trailing punctuation; every group may be empty, so a word of letters
      // only, such as intro, also matches here.
      String stringPattern = "^((?:[0-9]*)(?:\\-[0-9]+)?)([a-z]*)(?:_([0-9]+))?([,.!?:;-]*)$";
      this.versePattern = Pattern.compile(stringPattern);
    }
    return this.versePattern;
  }

  private Pattern getHeadingPattern() {
    if (this.headingPattern == null) {
      // Matches optional digits, at least one lowercase letter, then digits, as in h1 or 2s1.
      String stringPattern = "^([0-9]*)([a-z]+)([0-9]+)$";
      this.headingPattern = Pattern.compile(stringPattern);
    }
    return this.headingPattern;
  }

  public void parseLines(List<String> lines, BookInfo info) {
    Segment segment = null;
    boolean endPending = false;
    for (String line : lines) {
      // A line is used only if it has a tab after at least one character; other lines are skipped.
      int firstCol = line.indexOf("\t");
      if (firstCol > 0) {
        String endTimeText = line.substring(0, firstCol);
        // The open end takes this line's first column, and the flag stays set until a new segment
        // is made, so lines with a - or . word, or with only one tab, keep overwriting it.
        if (endPending && (segment != null)) {
          segment.setEndIndexText(endTimeText);
        }
        int secondCol = line.indexOf("\t", firstCol + 1);
        if (secondCol > 0) {
          String word = line.substring(secondCol + 1).trim();
          if (!word.equals("-") && !word.equals(".")) {
            segment = info.addSegment(endTimeText, line.substring(firstCol + 1, secondCol));
            // Equal start and end mark the end as still open, to be taken from the next line.
            endPending = (segment.getStartIndex() == segment.getEndIndex());
            parseLine(segment, word);
          }
        }
      }
    }
    // This must run after every line is parsed, because unlabeled segments take the verse of the
    // labeled segments before them.
    info.getSegments().assignPhraseLetters();
  }

  public void parseLine(Segment segment, String word) {
    Level level = Level.NONE;
    Matcher matcher = this.getVersePattern().matcher(word);
    // Example: 12b_2, gives verse 12, letter b, phrase index 2 and chapter id , at phrase level,
    // while 7 gives verse 7 at verse level.
    if (matcher.find()) {
      String verse = matcher.group(1) != null ? matcher.group(1) : "";
      String phraseLetter = matcher.group(2) != null ? matcher.group(2) : "";
      String phraseIndex = matcher.group(3);
      String chapterId = matcher.group(4);
      if (StringUtils.isNotEmpty(chapterId)) {
        segment.setChapterId(chapterId);
      }
      if (StringUtils.isNotEmpty(phraseIndex)) {
        level = Level.PHRASE_LEVEL;
        segment.setVerse(verse);
        segment.setPhraseLetter(phraseLetter);
        int iPhraseIndex = StringUtils.digitsValue(phraseIndex);
        // An index of 1 is not stored, so the segment keeps its earlier index and its id gets no
        // _1 suffix.
        if (iPhraseIndex > 1) {
          segment.setPhraseIndex(iPhraseIndex);
        }
      }
      else if (StringUtils.isNotEmpty(phraseLetter)) {
        level = Level.PHRASE_LEVEL;
        segment.setVerse(verse);
        segment.setPhraseLetter(phraseLetter);
      }
      else {
        level = Level.VERSE_LEVEL;
        segment.setVerse(verse);
      }
    }
    else {
      // Example: 2s1 stores verse 2 and heading 2s1, while h1 stores an empty verse.
      Matcher matcherHeading = this.getHeadingPattern().matcher(word);
      if (matcherHeading.find()) {
        String chapter = matcherHeading.group(1) != null ? matcherHeading.group(1) : "";
        segment.setVerse(chapter);
        segment.setHeading(word);
        level = Level.HEADING_LEVEL;
      }
    }
    // A word matching neither pattern leaves the level at NONE, which gives an empty id that
    // assignPhraseLetters may fill in later.
    segment.setLevel(level);
  }
}

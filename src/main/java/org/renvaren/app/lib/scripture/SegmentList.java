/*
 * Ordered list of segments with lookups by time position, verse id, phrase and heading, plus a
 * pass that labels unlabeled segments. findAt keeps a cursor on the last hit, so positions that
 * move forward through time are usually found without a full scan. letterToIndex and indexToLetter
 * convert phrase letters to zero-based indexes and back. assignPhraseLetters uses them to give
 * each run of unlabeled segments after a verse the next letters of that verse.
 */
package org.renvaren.app.lib.scripture;

import java.util.ArrayList;

import org.renvaren.app.lib.common.util.StringUtils;

public class SegmentList extends ArrayList<Segment>{
  /**
   * Cursor for findAt: the index of the last segment found, or -1 before any hit.
   */
  private int current;

  public SegmentList() {
    super();

    this.current = -1;
  }

  public static int letterToIndex(String letters){
    letters = letters.trim();
    // Reads the letters as bijective base 26 with a counted as 1, then subtracts 1. So a gives 0,
    // z gives 25, and aa gives 1+26-1 = 26; blank text gives 0, the same as a.
    char[] chars = new StringBuffer(letters).reverse().toString().toLowerCase().toCharArray();

    int result = 0;
    for(int i = 0; i < chars.length; i++){
      result += (chars[i] - 'a' + 1) * Math.pow(26,i);
    }
    if (result > 0) {
      result--;
    }
    return result;
  }

  /**
   * Inverse of letterToIndex: 0 gives a, 25 gives z, 26 gives aa, and a negative index gives an
   * empty string.
   */
  public static String indexToLetter(int index){
    String res = "";
    while (index >= 0) {
      res = Character.toString((char)( (index%26) + 'a'))+ res ;
      // For 26, the first pass prepends a (26%26 = 0), sets the index to 26/26-1 = 0, prepends
      // another a, and then -1 ends the loop.
      index = (int)(Math.floor(index/ 26) - 1);
    }

    return res;
  }

  public int indexOfPhrase(String verseId, String phraseId, int fromIndex) {
    int result = -1;
    // Returns the first index at or after fromIndex whose verse and phrase letter both match
    // exactly, or -1 if none does; a negative fromIndex starts at 0.
    if (fromIndex < 0) {
      fromIndex = 0;
    }
    for (int i = fromIndex; i < size(); i++) {
      Segment segment = get(i);
      if ((segment.getVerse().equals(verseId)) && (segment.getPhraseLetter().equals(phraseId))) {
        result = i;
        break;
      }
    }
    return result;
  }

  public Segment first() {
    Segment result = null;
    if (size() > 0) {
      result = get(0);
    }
    return result;
  }

  public Segment findAt(int pos) {
    Segment segment = null;
    int size = size();
    // Checks the cached segment first, then the one after it; both bounds are inclusive.
    if (this.current >= 0) {
      segment = get(this.current);
      if ((pos < segment.getStartIndex())
          || (pos > segment.getEndIndex())) {
        segment = null;
        if ((this.current+1) < size) {
          segment = get(this.current + 1);
        }
        if (segment != null) {
          if ((pos < segment.getStartIndex())
              || (pos > segment.getEndIndex())) {
            segment = null;
          }
          else {
            this.current++;
          }
        }
      }
    }

    // Falls back to a scan from the start, which moves the cursor to the hit. If nothing covers
    // pos, the method returns null and leaves the cursor where it was.
    if (segment == null) {
      for (int i=0; i< size; i++) {
        Segment candidate = get(i);
        if ((pos >= candidate.getStartIndex()) && (pos <= candidate.getEndIndex())) {
          this.current = i;
          segment = candidate;
          break;
        }
      }
    }

    return segment;
  }

  public Segment findByVerse(String verse) {
    Segment result = null;
    // A verse split into phrases is found by its first phrase: 5 matches id 5 or 5a, but not 5a_2,
    // because getId adds the index suffix.
    String idPlus = verse + "a";
    for (Segment segment : this) {
      String id = segment.getId();
      if (id.equals(verse) || id.equals(idPlus)) {
        result = segment;
        break;
      }
    }
    return result;
  }

  /**
   * Only segments with a phrase index above 0 count, so a matching verse and letter without an
   * index gives false.
   */
  public boolean hasPhrase(String verse, String phraseLetter) {
    boolean result = false;
    for (Segment segment : this) {
      if (segment.getVerse().equals(verse)
          && segment.getPhraseLetter().equals(phraseLetter)
          && (segment.hasPhraseIndex())) {
        result = true;
        break;
      }
    }
    return result;
  }

  public Segment last() {
    Segment result = null;
    if (size() > 0) {
      result = get(size() - 1);
    }
    return result;
  }

  public Segment findByVerseNumber(int verseNumber) {
    Segment result = null;
    for (Segment segment : this) {
      if (segment.getVerseNumber() == verseNumber) {
        result = segment;
        break;
      }
    }
    return result;
  }

  public Segment findAfterHeading(String heading) {
    Segment result = null;
    boolean afterHeading = false;
    for (Segment segment : this) {
      String id = segment.getId();
      // Ids that start with a digit pass through StringUtils.digitsAndHyphens before they are
      // compared with heading.
      if (StringUtils.startsWithDigit(id)) {
        id = StringUtils.digitsAndHyphens(id);
      }
      if (id.equals(heading)) {
        afterHeading = true;
        continue;
      }
      // Returns the segment right after the first match, or null if nothing matches or the match
      // is the last segment.
      if (afterHeading) {
        result = segment;
        break;
      }
    }
    return result;
  }

  /**
   * Returns the element after index current, or null when current is negative or already the last
   * index.
   */
  public Segment next(int current) {
    Segment result = null;
    if ((current >= 0) && (current < size() - 1)) {
      result = get(current + 1);
    }
    return result;
  }

  public boolean hasPhraseLevel() {
    boolean result = false;
    for (Segment segment : this) {
      if (segment.getLevel() == Level.PHRASE_LEVEL) {
        result = true;
        break;
      }
    }
    return result;
  }

  public boolean hasHeading() {
    boolean result = false;
    for (Segment segment : this) {
      if (segment.getLevel() == Level.HEADING_LEVEL) {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Gives each segment with a blank id the verse and chapter id of the last labeled segment before
   * it, the next phrase letter and PHRASE_LEVEL. Example: ids 3, blank, blank become 3a, 3b, 3c.
   */
  public void assignPhraseLetters() {
    // i follows the for-each position, so earlier elements can be reached with get.
    int i =0;
    // track verse so we can add the letter a to single phrase verses
    String currentVerse = "";
    String currentChapterId = "";
    int currentPhraseIndex = 0;
    for (Segment segment : this) {
      if (StringUtils.isBlank(segment.getId())) {
        // Blank segments before any labeled verse are left unchanged.
        if (StringUtils.isNotEmpty(currentVerse)) {
          // add phrase A to single phrase verse
          if (currentPhraseIndex == 0) {
            int j = 1;
            Segment prevSegment = null;
            if (i -1 >= 0) {
              prevSegment = get(i-1);
            }
            // The walk stops at the first segment with a different verse or at the start of the
            // list; j counts the steps back from i.
            while (prevSegment != null) {
              if (prevSegment.getVerse().equals(currentVerse)) {
                prevSegment.setVerse(currentVerse);
                prevSegment.setPhraseLetter(SegmentList.indexToLetter(0));
                prevSegment.setChapterId(currentChapterId);
                prevSegment.setLevel(Level.PHRASE_LEVEL);
                j++;
              }
              else {
                prevSegment = null;
              }
              if (prevSegment != null) {
                prevSegment = (i - j >= 0) ? get(i-j) : null;
              }
            }
          }
          currentPhraseIndex++;

          segment.setVerse(currentVerse);
          segment.setChapterId(currentChapterId);
          segment.setPhraseLetter(SegmentList.indexToLetter(currentPhraseIndex));
          segment.setLevel(Level.PHRASE_LEVEL);
        }
      }
      else {
        currentVerse = segment.getVerse();
        currentChapterId = segment.getChapterId();
        // A labeled segment starts a new run, and its own letter sets where the next blank
        // continues: after 4c, letterToIndex gives 2, so the next blank becomes 4d.
        currentPhraseIndex = SegmentList.letterToIndex(segment.getPhraseLetter());
      }
      i++;
    }
  }
}

package org.renvaren.app.lib.scripture.text;

import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.scripture.html.OutputFormat;
import org.renvaren.app.lib.scripture.html.UsfmHtmlWriter;

/**
 * Text cleanup helpers for document writers.
 */
public class TextCleaner extends UsfmHtmlWriter {

	/**
	 * Remove spaces, turn "\s" into spaces and unescape the result.
	 */
	public static String decodeSpaces(String text) {
		// Real spaces are removed before "\s" becomes a space, so only the escaped spaces remain
		// in the result.
		return StringUtils.unescapeUnicode(text.replace(" ", "").replace("\\s", " "));
	}

	/**
	 * Check to see if text, at an index, is part of a word: a letter or digit,
	 * or a mark, or a joining character (e.g. apostrophe) between letters or
	 * between digits.
	 * 
	 * @param text
	 *            text to test
	 * @param i
	 *            index in the text of character to test
	 * @param letterJoiners
	 *            String containing characters that join letters in words.
	 * @param digitJoiners
	 *            String containing characters that join digits in words.
	 * @return true if the character is part of a word.
	 */
	public static boolean isWordChar(String text, int i, String letterJoiners, String digitJoiners) {
		boolean isWord = false;
		char ch = text.charAt(i);

		if (Character.isLetterOrDigit(ch))
			isWord = true;
		else if (StringUtils.isMarkCharacter(ch))
			isWord = true;
		else if (letterJoiners.indexOf(ch) >= 0) {
			// A joiner at either end of the text is never part of a word, since it has no
			// character on both sides.
			if (i > 0 && i < text.length() - 1) {
				char prevCh = text.charAt(i - 1);
				char nextCh = text.charAt(i + 1);
				// For example, an apostrophe in "don't" joins letters but is not part of a word in
				// "'a".
				isWord = Character.isLetter(prevCh) && Character.isLetter(nextCh);
			}
		} else if (digitJoiners.indexOf(ch) >= 0) {
			if (i > 0 && i < text.length() - 1) {
				char prevCh = text.charAt(i - 1);
				char nextCh = text.charAt(i + 1);
				isWord = Character.isDigit(prevCh) && Character.isDigit(nextCh);
			}
		}
		return isWord;
	}

	protected TextCleaner() {
		// Only the static helpers are meant for use; an instance cleans text as the app does.
		super(OutputFormat.APP);
	}
}

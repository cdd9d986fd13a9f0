package org.renvaren.app.android.scripture.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.Chapter;
import org.renvaren.app.lib.scripture.Marker;
import org.renvaren.app.lib.scripture.RefText;
import org.renvaren.app.lib.scripture.Reference;
import org.renvaren.app.lib.scripture.VerseRef;
import org.renvaren.app.lib.scripture.html.OutputFormat;
import org.renvaren.app.lib.scripture.html.UsfmHtmlWriter;
import org.renvaren.app.lib.usfm.parse.StyleFlag;
import org.renvaren.app.lib.usfm.parse.TextStyles;

/**
 * Finds the verses whose text contains a word, in any case, as a whole word or any part of one,
 * with or without its accents, and keeps them as the project's search results (Book.getRefTexts)
 * in book order, each with its text and the word in bold.
 */
public class VerseSearch {

	/** Lines of these styles go on with the verse before them (paragraph, poetry, list lines). */
	private static final EnumSet<StyleFlag> CONTINUED = EnumSet.of(StyleFlag.PARAGRAPH, StyleFlag.POETRY, StyleFlag.LIST);

	private final Book book;
	private final boolean wholeWords;
	// Without matching accents: each character of search-accents-to-remove and what it becomes
	private final Map<Character, String> accents = new HashMap<Character, String>();
	private final String word;
	private final UsfmHtmlWriter cleaner = new UsfmHtmlWriter(OutputFormat.APP);

	private VerseSearch(Book book, String word, boolean wholeWords, boolean matchAccents) {
		this.book = book;
		this.wholeWords = wholeWords;
		if (!matchAccents) {
			// "c" drops the character c (written as itself or escaped with its code), "a>b"
			// replaces a with b
			for (String entry : book.getSettings().getSettings().getString("search-accents-to-remove").split(" ")) {
				entry = StringUtils.unescapeUnicode(entry).toLowerCase(Locale.ROOT);
				int arrow = entry.indexOf('>');
				if (!entry.isEmpty()) {
					accents.put(entry.charAt(0), arrow > 0 ? entry.substring(arrow + 1) : "");
				}
			}
		}
		this.word = normalize(word, new ArrayList<Integer>());
	}

	/**
	 * Replaces the search results with the verses that contain the word and returns their number.
	 */
	public static int search(Book book, String word, boolean wholeWords, boolean matchAccents) {
		book.initRefTexts();
		VerseSearch search = new VerseSearch(book, word.trim(), wholeWords, matchAccents);
		if (!search.word.isEmpty()) {
			for (Reference ref : book.getFirstCollection().getBooks()) {
				for (Chapter chapter : ref.getChapters()) {
					search.searchChapter(ref, chapter);
				}
			}
		}
		return book.getRefTexts().size();
	}

	private void searchChapter(Reference ref, Chapter chapter) {
		TextStyles styles = book.getSettings().getTextStyles();
		String verse = null;
		StringBuilder text = new StringBuilder();
		for (Marker marker : chapter.getMarkers()) {
			if (marker.getName().equals("v")) {
				addIfFound(ref, chapter, verse, text.toString());
				verse = marker.getValue();
				text.setLength(0);
				appendText(text, marker.getText());
			} else if (verse != null && !Collections.disjoint(CONTINUED, styles.getFlags(marker.getName()))) {
				appendText(text, marker.getText());
			} else {
				// a heading or other line ends the verse
				addIfFound(ref, chapter, verse, text.toString());
				verse = null;
			}
		}
		addIfFound(ref, chapter, verse, text.toString());
	}

	private static void appendText(StringBuilder text, String more) {
		if (StringUtils.isNotEmpty(more)) {
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(more);
		}
	}

	/**
	 * The text as it is compared: in lower case, with the accents replaced; at gets, for each
	 * character of the result, the index in text of the character that gave it.
	 */
	private String normalize(String text, List<Integer> at) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char ch = Character.toLowerCase(text.charAt(i));
			String replaced = accents.containsKey(ch) ? accents.get(ch) : String.valueOf(ch);
			for (int k = 0; k < replaced.length(); k++) {
				at.add(i);
			}
			result.append(replaced);
		}
		return result.toString();
	}

	private boolean isWordAt(String text, int start, int end) {
		return !wholeWords || ((start == 0 || !isWordChar(text.charAt(start - 1)))
				&& (end == text.length() || !isWordChar(text.charAt(end))));
	}

	/** Letters, digits and the accents that are written after their letter. */
	private static boolean isWordChar(char ch) {
		return Character.isLetterOrDigit(ch) || Character.getType(ch) == Character.NON_SPACING_MARK;
	}

	private static String toHtml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;");
	}

	private void addIfFound(Reference ref, Chapter chapter, String verse, String usfm) {
		if (verse != null) {
			// Notes, cross references and pictures are not part of the verse text.
			String text = cleaner.stripFootnotes(usfm);
			text = cleaner.stripXrefs(text);
			text = cleaner.stripFigures(text);
			text = cleaner.replaceWordMarkers(text);
			text = cleaner.replaceMarkersIn(text);
			List<Integer> at = new ArrayList<Integer>();
			String plain = normalize(text, at);
			at.add(text.length());
			StringBuilder html = new StringBuilder();
			int start = 0;
			for (int pos = plain.indexOf(word); pos >= 0; pos = plain.indexOf(word, pos + 1)) {
				int end = pos + word.length();
				if (isWordAt(plain, pos, end) && at.get(pos) >= start) {
					// the bold covers the word as it stands in the text, with its accents
					html.append(toHtml(text.substring(start, at.get(pos)))).append("<b>").append(toHtml(text.substring(at.get(pos), at.get(end)))).append("</b>");
					start = at.get(end);
				}
			}
			if (html.length() > 0) {
				html.append(toHtml(text.substring(start)));
				book.getRefTexts().add(new RefText(new VerseRef(ref.getId(), chapter.getChapterNumber(), verse), html.toString()));
			}
		}
	}
}

package org.renvaren.app.android.scripture.search;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;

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
 * Finds the verses whose text contains a word, in any case, and keeps them as the project's search
 * results (Book.getRefTexts) in book order, each with its text and the word in bold.
 */
public class VerseSearch {

	/** Lines of these styles go on with the verse before them (paragraph, poetry, list lines). */
	private static final EnumSet<StyleFlag> CONTINUED = EnumSet.of(StyleFlag.PARAGRAPH, StyleFlag.POETRY, StyleFlag.LIST);

	private final Book book;
	private final String word;
	private final UsfmHtmlWriter cleaner = new UsfmHtmlWriter(OutputFormat.APP);

	private VerseSearch(Book book, String word) {
		this.book = book;
		this.word = word.toLowerCase(Locale.ROOT);
	}

	/**
	 * Replaces the search results with the verses that contain the word and returns their number.
	 */
	public static int search(Book book, String word) {
		book.initRefTexts();
		VerseSearch search = new VerseSearch(book, word.trim());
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
			String lower = text.toLowerCase(Locale.ROOT);
			if (lower.contains(word)) {
				StringBuilder html = new StringBuilder();
				int start = 0;
				for (int pos = lower.indexOf(word); pos >= 0; pos = lower.indexOf(word, start)) {
					html.append(toHtml(text.substring(start, pos))).append("<b>").append(toHtml(text.substring(pos, pos + word.length()))).append("</b>");
					start = pos + word.length();
				}
				html.append(toHtml(text.substring(start)));
				book.getRefTexts().add(new RefText(new VerseRef(ref.getId(), chapter.getChapterNumber(), verse), html.toString()));
			}
		}
	}
}

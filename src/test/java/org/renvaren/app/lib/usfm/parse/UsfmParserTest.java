/*
 * Checks UsfmParser on the sample Ruth and on short USFM strings, using the text styles of a new
 * SAB book. The tests cover where markers land: book headers, major titles, the default chapter
 * that holds the introduction, and numbered chapters. They also check that exportLines output
 * reparses to the same lines and that reparseDocument replaces only what comes before the
 * chapters.
 */
package org.renvaren.app.lib.usfm.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.BookType;
import org.renvaren.app.lib.scripture.Chapter;
import org.renvaren.app.lib.scripture.FieldList;
import org.renvaren.app.lib.scripture.Reference;
import org.renvaren.app.lib.scripture.SampleProject;

public class UsfmParserTest {

	/**
	 * Writes each tag followed by its value, such as "c1" or "v3-5", so chapter and verse numbers
	 * show up in the same string; an empty value adds nothing.
	 */
	private static String tags(FieldList markers) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < markers.size(); i++) {
			sb.append(i > 0 ? " " : "").append(markers.get(i).getTag());
			if (!markers.get(i).getValue().isEmpty())
				sb.append(markers.get(i).getValue());
		}
		return sb.toString();
	}

	private static Reference parse(String usfm) {
		Reference ref = new Reference();
		// A new Book supplies the default text styles, and these decide where each marker is
		// placed.
		new UsfmParser(new Book("SAB").getSettings().getTextStyles()).parseDocument(
				Arrays.asList(usfm.split("\n")), ref);
		return ref;
	}

	@Test
	public void parsesSampleBook() throws Exception {
		Reference rut = SampleProject.load().getFirstCollection().getBook("RUT");
		assertEquals("RUT", rut.getId());
		assertEquals("h toc1 toc2", tags(rut.getBookHeaders()));
		assertEquals("Ruth", rut.getMajorTitles().get(0).getText());
		// Intro markers reach the introduction
		assertEquals("imt ip", tags(rut.getDefaultChapter().getMarkers()));
		assertEquals(2, rut.getChapters().size());
		Chapter ch1 = rut.getChapterByNumber(1);
		// Looking up the text "1a" gives the same chapter object as number 1.
		assertSame(ch1, rut.getChapterByText("1a"));
		assertTrue(tags(ch1.getMarkers()).startsWith("c1 s p v1 v2 v3 s q1 v16 q2 q1"));
		// Inline note markup stays inside the verse text and is not split into separate markers.
		assertTrue(ch1.getMarkers().get(3).getText().contains("\\x + \\xo 1:1 \\xt Judg 2:16\\x*"));
		assertTrue(ch1.getMarkers().get(4).getText().contains("\\f + \\fr 1:2 "));
		assertTrue(rut.getChapterByNumber(2).getMarkers().get(4).getText().contains("\\fig Ruth in the field|"));
	}

	@Test
	public void exportsAndReparses() throws Exception {
		Book book = SampleProject.load();
		Reference rut = book.getFirstCollection().getBook("RUT");
		UsfmParser parser = new UsfmParser(book.getSettings().getTextStyles());
		List<String> lines = parser.exportLines(rut);
		assertEquals("\\id RUT", lines.get(0));
		assertTrue(lines.contains("\\c 2"));
		assertTrue(lines.contains("\\q1"));
		Reference copy = new Reference();
		parser.parseDocument(lines, copy);
		// Exporting, parsing the export into a new Reference and exporting again gives identical
		// lines, so the round trip loses nothing.
		assertEquals(lines, parser.exportLines(copy));

		// An edited introduction replaces the old one and leaves the chapters alone
		List<String> edited = new ArrayList<String>(Arrays.asList("\\id RUT", "\\h Ruth",
				"\\is About the book", "\\ip A new introduction."));
		// The edited lines hold only the id, a header and an introduction: the headers and
		// introduction are replaced, the major titles are cleared because none are given, and both
		// chapters stay.
		parser.reparseDocument(edited, rut);
		assertEquals("is ip", tags(rut.getDefaultChapter().getMarkers()));
		assertEquals("A new introduction.", rut.getDefaultChapter().getMarkers().get(1).getText());
		assertEquals("h", tags(rut.getBookHeaders()));
		assertEquals(0, rut.getMajorTitles().size());
		assertEquals(2, rut.getChapters().size());
		List<String> after = parser.exportLines(rut);
		// Everything from "\c 1" onward exports exactly as before the reparse.
		assertEquals(lines.subList(lines.indexOf("\\c 1"), lines.size()),
				after.subList(after.indexOf("\\c 1"), after.size()));
	}

	@Test
	public void placesMarkersByTheirStyles() {
		Reference ref = parse("\uFEFF\\id TST, test\n\\ide UTF-8\n\\rem a comment\n\\mt1 Title\n"
				+ "\\ip Before text\n\\iq1 intro poetry\n\\p Body before any chapter\n"
				+ "\\s1 Heading\n\\c 2\n\\cp B\n\\p\n\\v 3-5 Three to five\n"
				+ "\\wj Words\\wj*\nmore text\n\\mte Ending title\n\\b\n\\v 6 Six");
		assertEquals("TST", ref.getId());
		// The BOM is dropped, "TST, test" gives the id TST, and \ide and \rem appear in no marker
		// list, while the introduction keeps ip and iq1.
		assertEquals("ip iq1", tags(ref.getDefaultChapter().getMarkers()));
		assertEquals("Title", ref.getMajorTitles().get(0).getText());
		// Text before the first \c goes to chapter 1; a queued heading lands in the next chapter
		// ahead of its "c" marker, and an ending title waits for the next paragraph
		assertEquals("p", tags(ref.getChapterByNumber(1).getMarkers()));
		Chapter ch2 = ref.getChapterByNumber(2);
		assertEquals("s1 c2 p v3-5 mte b v6", tags(ch2.getMarkers()));
		// The \cp value "B" becomes the chapter's title rather than a marker.
		assertEquals("B", ch2.getTitle());
		// The unmarked line "more text" is joined to the verse text with a space, and the inline
		// \wj markup is kept as it is.
		assertEquals("Three to five \\wj Words\\wj* more text", ch2.getMarkers().get(3).getText());

		Reference story = parse("\\id STY\n\\page 1\n\\img p1.jpg\n\\p Picture one\n\\page 2\n\\p Two");
		// A \page marker starts a numbered chapter and makes the book a picture story, and \img
		// sets that page's description; two pages leave no chapter 3.
		assertSame(BookType.PICTURE_STORY, story.getBookType());
		assertEquals("p1.jpg", story.getChapterByNumber(1).getDescription());
		assertEquals("p", tags(story.getChapterByNumber(2).getMarkers()));
		assertNull(story.getChapterByNumber(3));
	}
}

/*
 * Renders the sample project's Ruth through HtmlBookWriter in the app, HTML and EPUB formats and
 * checks fragments of the markup. setUp reloads the project for each test, and writer() renders
 * the glossary on every new writer so that G- links resolve. renderSection also stores output on
 * the chapter: the rendered body and the notes collected into the chapter's contents, which the
 * popup pages and getCaption later read. Small Reference objects built inside a test check caller
 * rules, cross-book EPUB links and chapter gaps.
 */
package org.renvaren.app.lib.scripture.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.Chapter;
import org.renvaren.app.lib.scripture.Contents;
import org.renvaren.app.lib.scripture.NamedItemList;
import org.renvaren.app.lib.scripture.Reference;
import org.renvaren.app.lib.scripture.SampleProject;
import org.renvaren.app.lib.scripture.VerseRef;

public class HtmlBookWriterTest {
	private Book book;
	private Reference rut;

	@Before
	public void setUp() throws Exception {
		book = SampleProject.load();
		rut = book.getFirstCollection().getBook("RUT");
	}

	private HtmlBookWriter writer(OutputFormat format) {
		HtmlBookWriter writer = new HtmlBookWriter(book, format);
		// Images named by fig markers are matched against this list and written as
		// "illustrations/picture.png".
		writer.setImageFiles(Arrays.asList("picture.png"));
		// The glossary book is rendered first: that collects its entries for the G- links
		Reference glossary = book.getFirstCollection().getGlossary();
		writer.renderSection(glossary, glossary.getFirstChapter());
		return writer;
	}

	private static int count(String text, String part) {
		// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the number
		// of occurrences, for example "a<x>b<x>" gives ["a","b",""] and a count of 2; quote makes
		// the part match literally.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void rendersChapterInAppFormat() {
		HtmlBookWriter writer = writer(OutputFormat.APP);
		Chapter ch1 = rut.getChapterByNumber(1);
		String html = writer.renderSection(rut, ch1);
		assertTrue(html.contains("<div class=\"mt\"><span class=\"mt\">Ruth</span></div>"));
		assertTrue(html.contains("<div class=\"c\"><span class=\"c\">1</span></div>"));
		assertTrue(html.contains("<div class=\"s\"><div id=\"s1\">Naomi goes to Moab</div></div>"));
		// Each verse is a div with its number as id and the class "aud", and the verse number
		// links to "V-" plus the verse.
		assertTrue(html.contains("<div class=\"p\"><div id=\"1\" class=\"aud\"><a href=\"V-1\" class=\"verse-link\"><sup><span class=\"v\">1</span></sup></a>"));
		assertTrue(html.contains("<div class=\"q-vv top-spacing\"><div id=\"16\" class=\"aud\">"));
		// The poetry block of verse 16 gets "q-vv top-spacing", and its continuation line gets the
		// id "16+1".
		assertTrue(html.contains("<div class=\"q2\"><div id=\"16+1\" class=\"aud\">or to return"));
		// Callers are lettered in order across both kinds of note, so the cross reference is "a"
		// and the footnote "b", while the link indexes X-0 and F-0 count each kind from 0.
		assertTrue(html.contains("<span class=\"footnote\"><a href=\"X-0\"><sup>a</sup></a></span>"));
		assertTrue(html.contains("<span class=\"footnote\"><a href=\"F-0\"><sup>b</sup></a></span>"));
		assertTrue(html.contains("<span class=\"glossary\"><a href=\"G-0\">Moab</a></span>"));
		assertEquals(1, count(html, "<div class=\"footer\">"));
		// The part from "<body" onward equals the HTML stored on the chapter, followed by a
		// newline and the closing html tag.
		assertEquals(html.substring(html.indexOf("<body")), ch1.getRenderedHtml() + "\n" + "</html>\n");
		String html2 = writer.renderSection(rut, rut.getChapterByNumber(2));
		assertTrue(html2.contains("<div class=\"image\"><a href=\"I-0\"><img src=\"illustrations/picture.png\" /></a></div>"));
		assertTrue(html2.contains("<span class=\"caption\">Ruth gleans in the field (2:3)</span>"));
		// After chapter 2 is rendered, caption index 0 of its contents holds the image path.
		assertEquals("illustrations/picture.png", rut.getChapterByNumber(2).getContents().getCaption(0));
	}

	@Test
	public void rendersIntroductionAsItsOwnPage() {
		String html = writer(OutputFormat.APP).renderBook(rut);
		String body = html.substring(html.indexOf("<body"));
		// renderBook on Ruth gives the introduction page, where paragraph ids start with "+",
		// glossary links still work, and no chapter div appears.
		assertTrue(body.contains("<div class=\"imt\"><div id=\"imt1\">Introduction</div></div>"));
		assertTrue(body.contains("<div class=\"ip\"><div id=\"+1\" class=\"aud\">The book of Ruth tells how a woman of <span class=\"glossary\"><a href=\"G-0\">Moab</a></span>"));
		assertFalse(body.contains("<div class=\"c\">"));
		assertEquals(1, count(html, "<div class=\"footer\">"));
		assertTrue(html.endsWith("</body>\n</html>\n"));
	}

	@Test
	public void rendersPopupPages() {
		HtmlBookWriter writer = writer(OutputFormat.APP);
		// The popup pages read the notes that this call collected into chapter 1's contents, so it
		// must come first.
		writer.renderSection(rut, rut.getChapterByNumber(1));
		Contents contents = rut.getChapterByNumber(1).getContents();
		String footnote = writer.renderFootnotePage(contents.getNote(0), contents);
		assertTrue(footnote.contains("<body class='footnote'>"));
		assertTrue(footnote.contains("<span class=\"fr\">1:2 </span><span class=\"ft\">That is, people of Ephrathah"));
		// The cross reference is read through getIllustration(0); this is the same list that
		// appliesCallerAndChapterRules checks for emptiness.
		String crossref = writer.renderCrossrefPage(contents.getIllustration(0), contents);
		assertTrue(crossref.contains("<body class='crossref'>"));
		assertTrue(crossref.contains("<span class=\"xo\">1:1 </span><span class=\"xt\">Judg 2:16</span>"));

		// A reference popup keeps the poetry layout of the verses it shows
		String ref = writer.renderReferencePage(new VerseRef("RUT 1:16-17"), contents);
		assertTrue(ref.contains("<span class=\"ref\">Ruth 1:16-17</span>"));
		assertTrue(ref.contains("<div class=\"q-vv top-spacing\"><div id=\"16\" class=\"aud\">"));
		assertTrue(ref.contains("and there will I be buried:"));
		// Only verses 16 and 17 are shown, so text from verse 1 such as "Elimelech" is absent.
		assertFalse(ref.contains("Elimelech"));
		// a book outside the project is named by its code
		assertTrue(writer.renderReferencePage(new VerseRef("GEN 1:1"), contents).contains("<span class=\"ref\">GEN 1:1</span>"));

		NamedItemList glossary = book.getNamedItems();
		// The entry is found by name through indexOfItem, and its page holds only that entry,
		// without text from other entries such as "Ephrathah".
		String entry = writer.renderGlossaryPage(glossary.getItem(glossary.indexOfItem("Moab")), contents);
		assertTrue(entry.contains("<body class=\"glossary\">"));
		assertTrue(entry.contains("A country east of the Dead Sea"));
		assertFalse(entry.contains("Ephrathah"));

		// Renders the first contents screen: the item that links to Ruth 1 gets the href
		// "R-RUT.1", and the screen also shows a reference as "Ruth 2:3" with its title.
		String page = new ContentsHtmlWriter(book, OutputFormat.APP).render(book.getContents().getFirstScreen());
		assertTrue(page.contains("<title>Contents - Contents</title>"));
		assertTrue(page.contains("<a href=\"R-RUT.1\" class=\"contents-link contents-link-ref\""));
		assertTrue(page.contains("<div class=\"contents-ref\">Ruth 2:3</div>"));
		assertTrue(page.contains("<div class=\"contents-title\">Ruth in the field</div>"));
	}

	@Test
	public void rendersHtmlAndEpubWithNavigation() {
		String html = writer(OutputFormat.HTML).renderSection(rut, rut.getChapterByNumber(1));
		assertTrue(html.contains("<title>Ruth 1</title>"));
		// In HTML the chapter page links to the next chapter file 01-RUT-002.html and to the next
		// book's 02-3JN-001.html, and the footnotes go into a script map in the head.
		assertTrue(html.contains("<a href='01-RUT-002.html'"));
		assertTrue(html.contains("<a href='02-3JN-001.html'"));
		// Ruth has chapters 1 and 2 only, so the chapter menu is one range from 1 to 2.
		assertTrue(html.contains("var chapters = [ { start: 1, end: 2 }];"));
		assertTrue(html.contains("\"F-0\": \"<span class=\\\"fr\\\">1:2 </span>"));
		assertTrue(html.contains("initFootnotes(crossrefs);"));
		assertTrue(html.contains("<a id=\"v16\"></a>"));
		// an introduction's notes reach the head's list too
		rut.getDefaultChapter().addMarker("ip", "", "See\\f + \\ft A note.\\f* this.");
		// A footnote added to the introduction shows up as F-0 in the head's map when renderBook
		// renders it.
		assertTrue(writer(OutputFormat.HTML).renderBook(rut).contains("\"F-0\": \"<span class=\\\"ft\\\">A note."));

		String epub = writer(OutputFormat.EPUB).renderSection(rut, rut.getChapterByNumber(1));
		assertTrue(epub.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
		// EPUB notes become noteref links to "#f0" and aside elements with the id f0.
		assertTrue(epub.contains("<sup><a epub:type=\"noteref\" href=\"#f0\">b</a></sup>"));
		assertTrue(epub.contains("<aside epub:type=\"footnote\" id=\"f0\">"));
		// EPUB links reach other books of the main collection
		Reference ref = new Reference();
		ref.setId("3JN");
		Chapter ch = ref.getOrCreateChapter("1");
		ch.addMarker("v", "1", "As in \\xt Ruth 1:2\\xt*.");
		String link = writer(OutputFormat.EPUB).renderSection(ref, ch);
		// A reference to Ruth 1:2 from another book becomes a link to the file 01-RUT-001.xhtml
		// with the verse anchor #v2.
		assertTrue(link.contains("<a href=\"01-RUT-001.xhtml#v2\">Ruth 1:2</a>"));
	}

	@Test
	public void appliesCallerAndChapterRules() {
		book.getSettings().getSettings().put("footnote-caller-type", "custom-symbol");
		// Written straight into the settings map; the custom-symbol type puts "*" in place of the
		// letter callers.
		book.getSettings().getSettings().put("footnote-caller-symbol", "*");
		String html = writer(OutputFormat.APP).renderSection(rut, rut.getChapterByNumber(1));
		assertTrue(html.contains("<a href=\"F-0\"><sup>*</sup></a>"));

		// A "-" caller with the default type leaves the note out
		Reference ref = new Reference();
		ref.setId("RUT");
		Chapter ch = ref.getOrCreateChapter("1");
		ch.addMarker("p", "", "");
		ch.addMarker("v", "1", "Text\\x - \\xo 1:1 \\xt Judg 2:16\\x* more");
		String plain = new HtmlBookWriter(book, OutputFormat.APP).renderSection(ref, ch);
		// The cross reference with the "-" caller is dropped completely: the text around it reads
		// "Text more", and nothing is stored in the chapter's contents.
		assertTrue(plain.contains("</span>Text more</div>"));
		assertEquals(0, ch.getContents().getIllustrations().size());

		// Gaps in chapter numbering split the chapter menu
		ref.getOrCreateChapter("2");
		ref.getOrCreateChapter("5");
		String menu = new HtmlBookWriter(book, OutputFormat.HTML).renderSection(ref, ch);
		// Chapters 1, 2 and 5 give two menu ranges, 1 to 2 and 5 to 5, because the gap at 3 starts
		// a new range.
		assertTrue(menu.contains("var chapters = [ { start: 1, end: 2 }, { start: 5, end: 5 }];"));
	}
}

package org.renvaren.app.lib.usfm.parse;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.scripture.BookType;
import org.renvaren.app.lib.scripture.Chapter;
import org.renvaren.app.lib.scripture.Marker;
import org.renvaren.app.lib.scripture.Reference;

/**
 * Parse lines of USFM into a document structure, and convert a document to
 * lines of USFM.
 */
public class UsfmParser {

	private TextStyles styles = null;

	/**
	 * Create UsfmParser instance that will parse using given marker information.
	 * 
	 * @param styles
	 *            marker table to use.
	 */
	public UsfmParser(TextStyles styles) {
		this.styles = styles;
	}

	/**
	 * Convert item structures into list of text lines.
	 * 
	 * @param list
	 *            items to convert
	 * @param lines
	 *            (I/O) table to which translated lines will be appended.
	 */
	private void formatLines(List<Marker> list, List<String> lines) {
		Marker item;
		StringBuilder text = new StringBuilder();

		// Each item becomes one line "\tag number text"; an empty number or text adds no space, so
		// "\p" stays bare while "\c 3" gets both parts.
		for (Iterator<Marker> itemIter = list.iterator(); itemIter.hasNext();) {
			item = itemIter.next();
			text.setLength(0);
			text.append("\\").append(item.getTag());
			if (!item.getValue().isEmpty())
				text.append(" ").append(item.getValue());
			if (!item.getText().isEmpty())
				text.append(" ").append(item.getText());
			lines.add(text.toString());
		}
	}

	/**
	 * Moves queued items into the section in order and then empties the queue; with a null section
	 * the items stay queued for a later call.
	 */
	private void emitItems(Chapter sect, List<Marker> items) {
		if (sect == null)
			return;
		for (Marker item : items) {
			sect.addExistingMarker(item);
		}
		items.clear();
	}

	/**
	 * Parse lines of USFM into the book, adding to the given section.
	 * 
	 * @param lines
	 *            text lines to parse
	 * @param doc
	 *            book for storing data
	 * @param currSection
	 *            section to which material is added, or null
	 */
	private void parseLines(List<String> lines, Reference doc, Chapter currSection) {
		Marker currItem = null;
		String tails = "";
		String num = "";
		String tag;
		boolean firstLine = true;
		String line;
		int tokenLen;
		int idx;
		int np;
		List<Marker> pendingItems = new ArrayList<Marker>();

		// Lines are read in order, and the last section started stays current for lines that have
		// no marker.
		doc.invalidateUnnumberedChapters();

		for (Iterator<String> lineIter = lines.iterator(); lineIter.hasNext();) {
			line = lineIter.next();
			tag = "";
			if (firstLine) {
				// Only the first line can carry a byte order mark; left in place it would hide the
				// leading backslash.
				line = StringUtils.stripBom(line);
				firstLine = false;
			}
			if (line.startsWith("\\")) {
				// This loop runs once; break jumps to the tag handling below.
				do {
					idx = line.indexOf(" ");
					// A marker with no space, such as "\p", has no number or text.
					if (idx <= 0) {
						tag = line.substring(1);
						tails = "";
						num = "";
						break;
					}
					tag = line.substring(1, idx);
					// Skips the backslash, the tag and one space: for "\v 12 text" that is 1 + 1 +
					// 1 = 3, the index where "12" starts.
					tokenLen = 2 + tag.length();
					if (tag.equals("c") || tag.equals("v") || tag.equals("page")) {
						num = StringUtils.leadingDigits(line, idx + 1);
						np = tokenLen + num.length();
						// A right-to-left mark right after the number stays part of it.
						if (np < line.length() && line.charAt(np) == '\u200f') {
							num += "\u200f";
							np++;
						}
						// A range such as "\v 3-5 text" gives the number "3-5" and the text
						// "text".
						if (np < line.length() && line.charAt(np) == '-') {
							String numEnd = StringUtils.leadingDigits(line, np + 1);
							num += "-" + numEnd;
							np += 1 + numEnd.length();
						}
						while (np < line.length() && line.charAt(np) == ' ')
							np++;
						tails = line.substring(np);
					} else {
						// The text is cut at the same 2 + tag length offset; a line that ends
						// right after the tag gives empty text.
						if (tokenLen <= line.length())
							tails = line.substring(tokenLen);
						else
							tails = "";
						num = "";
						// Character markers and end markers stay in the text
						if (TextStyle.hasInline(getStyles().get(tag)) || tag.contains("*")) {
							// Character and end markers are put back in the text and the tag is
							// cleared, so the line is appended to the current item instead of
							// starting a new one.
							tails = "\\" + tag + " " + tails;
							tag = "";
						}
					}
				} while (false);
			}
			if (StringUtils.isNotEmpty(tag)) {
				EnumSet<StyleFlag> markerFlags = TextStyle.getFlagsOf(getStyles().get(tag));
				// Tags starting with "i" are introduction items unless the marker table flags them
				// as ID.
				boolean isIntroItem = (tag.charAt(0) == 'i' && !markerFlags.contains(StyleFlag.ID));
				do {
					if (tag.equals("c")) {
						// A chapter marker always starts a new section, and headings queued before
						// it go in ahead of the chapter item.
						currSection = doc.getOrCreateChapter(num);
						emitItems(currSection, pendingItems);
						currItem = currSection.addMarker(tag, num, tails);
						break;
					}

					if (tag.equals("cp")) {
						if (currSection != null)
							currSection.setTitle(tails);
						break;
					}

					// Any story marker changes the book type; only "page" starts a section and
					// only "img" sets an image.
					if (markerFlags.contains(StyleFlag.STORY)) {
						doc.setBookType(BookType.PICTURE_STORY);
						if (tag.equals("page"))
							currSection = doc.getOrCreateChapter(num);
						else if (tag.equals("img") && currSection != null)
							currSection.setDescription(tails.trim());
						break;
					}

					// Section headings are queued so they land in the section that the next
					// chapter or paragraph marker opens.
					if (!isIntroItem && markerFlags.contains(StyleFlag.SECTION_HEADING)) {
						currItem = new Marker(tag, num, tails);
						pendingItems.add(currItem);
						break;
					}

					if (markerFlags.contains(StyleFlag.COMMENT)) {
						break;
					}

					// Ending major titles are queued like headings rather than going to the
					// header.
					if (markerFlags.contains(StyleFlag.MAJOR_TITLE) && markerFlags.contains(StyleFlag.ENDING)) {
						currItem = new Marker(tag, "", tails);
						pendingItems.add(currItem);
						break;
					}

					if (markerFlags.contains(StyleFlag.ID) || markerFlags.contains(StyleFlag.BOOK_HEADER)
							|| markerFlags.contains(StyleFlag.MAJOR_TITLE) || isIntroItem) {
						currItem = doc.addMarker(tag, markerFlags, tails);
						break;
					}

					// Body text before any chapter gets a section with an empty number.
					if (currSection == null)
						currSection = doc.getOrCreateChapter("");
					emitItems(currSection, pendingItems);
					currItem = currSection.addMarker(tag, num, tails);
				} while (false);
			} else if (currItem != null && StringUtils.isNotEmpty(line)) {
				currItem.appendText(line);
			}
		}
		// Headings still queued at the end go into the last section; with no section they are
		// lost.
		emitItems(currSection, pendingItems);
	}

	/**
	 * 
	 * @param doc
	 *            a reference to the document to export
	 * @return a list of lines from the document
	 */
	public List<String> exportLines(Reference doc) {
		List<String> lines = new ArrayList<String>();

		// The id line is always written first, from the book, not from the header items.
		lines.add("\\id " + doc.getId());
		formatLines(doc.getBookHeaders(), lines);
		formatLines(doc.getMajorTitles(), lines);
		formatLines(doc.getDefaultChapter().getMarkers(), lines);
		for (Chapter sect : doc.getChapters())
			formatLines(sect.getMarkers(), lines);
		return lines;
	}

	/**
	 * Return the marker table being used to parse USFM
	 * 
	 * @return the marker table
	 */
	public TextStyles getStyles() {
		return styles;
	}

	/**
	 * Parse lines of text into a new document
	 * 
	 * @param lines
	 *            Lines of USFM text from file or other source.
	 */
	public void parseDocument(List<String> lines, Reference doc) {
		// The whole book is emptied before parsing.
		doc.reset();
		parseLines(lines, doc, null);
	}

	/**
	 * Parse lines of text into a document. Appends to an existing document if
	 * present.
	 * 
	 * @param lines
	 *            text lines to parse
	 * @param theDoc
	 *            document for storing data
	 * @param currentSection
	 *            edit section to which material should be added
	 */
	public void parseDocumentInto(List<String> lines, Reference theDoc, Chapter currentSection) {
		// The edited section is emptied so parsing it again replaces its content rather than
		// adding to it.
		if (currentSection != null)
			currentSection.reset();
		// Editing the first section replaces the header and title items.
		if (currentSection == theDoc.getFirstChapter()) {
			theDoc.getBookHeaders().clear();
			theDoc.getMajorTitles().clear();
		}
		parseLines(lines, theDoc, currentSection);
	}

	/**
	 * Reparse a document: clear the introduction, header and title items and
	 * parse lines again.
	 * 
	 * @param doc
	 *            document to reparse
	 * @param lines
	 *            text lines to parse
	 */
	public void reparseDocument(List<String> lines, Reference doc) {
		// Only the introduction, header and title are cleared; sections are left for the parser to
		// add to.
		doc.getDefaultChapter().reset();
		doc.getBookHeaders().clear();
		doc.getMajorTitles().clear();
		parseLines(lines, doc, null);
	}

}

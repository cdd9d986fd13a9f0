/*
 * Holds one chapter's markers in order and reads verse ranges out of them: a verse marker is named
 * "v" with its number as value, and any marker whose name TextStyles flags as SECTION_HEADING
 * starts a new section. Notes, illustrations, captions and sections for the chapter are kept in
 * its Contents. reset empties markers, rendered HTML and contents so the same chapter can be
 * filled again, while addMarker and addExistingMarker keep the numbered flag up to date as markers
 * arrive.
 */
package org.renvaren.app.lib.scripture;

import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.usfm.parse.StyleFlag;
import org.renvaren.app.lib.usfm.parse.TextStyles;

public class Chapter {
	private int id;
	private int chapterNumber;
	private String title;
	private String renderedHtml;
	private BookInfo annotation;
	private String description;
	private FieldList markers;
	private boolean numbered;
	private Contents contents;
	private boolean introduction;
	
	public Chapter(int id, int chapterNum) {
		this.id = id;
		chapterNumber = chapterNum;
		title = null;
		renderedHtml = null;
		annotation = null;
		description = null;
		markers = new FieldList();
		numbered = true;
		contents = new Contents();
		introduction = false;
	}
	
	public String getPaddedChapterNumber(int width) {
		return StringUtils.padLeft(getChapterNumberText(), width);
	}
	
	/**
	 * Returns the first verse of the section holding verseNum. Example: markers v1, v2, heading,
	 * v3, v4 with verseNum "4": the heading clears the value, v3 sets "3", and v4 matches and
	 * stops the loop, giving "3". If verseNum never appears, the result is the first verse after
	 * the last heading, or "" if a heading follows every verse.
	 */
	public String getSectionStartVerse(String verseNum, TextStyles styles) {
		String textValue = "";
		if (StringUtils.isNotEmpty(verseNum)) {
			for (Marker marker : markers) {
				if (marker.getName().equals("v") &&
					StringUtils.isNotEmpty(marker.getValue())) {
					if (StringUtils.isBlank(textValue)) {
						textValue = marker.getValue();
					}
					if (marker.getValue().equals(verseNum)) {
						break;
					}
				}
				if (styles.isMarkerOfType(marker.getName(), StyleFlag.SECTION_HEADING)) {
					textValue = "";
				}
			}
		}
		return textValue;
	}
	
	/**
	 * Empty chapters give "", since there is then no last verse to look up.
	 */
	public String getLastSectionStartVerse(TextStyles styles) {
		String verseNum = getLastVerseNumber();
		return (StringUtils.isNotEmpty(verseNum) ? getSectionStartVerse(verseNum, styles) : "");
	}
	
	public Marker addMarker(String name, String value, String text) {
		Marker marker = new Marker(name, value, text);
		markers.add(marker);
		// numbered drops to false at the first marker with non-blank text and stays false until
		// reset.
		if (numbered) {
			numbered = StringUtils.isBlank(text);
		}
		return marker;
	}
	
	public Marker addExistingMarker(Marker marker) {
		markers.add(marker);
		if (numbered) {
			numbered = StringUtils.isBlank(marker.getText());
		}
		return marker;
	}
	
	/**
	 * Title, description, annotation and the introduction flag are kept.
	 */
	public void reset() {
		// numbered goes back to true so the next markers decide it afresh.
		markers.clear();
		renderedHtml = null;
		numbered = true;
		contents.clearAll();
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setAnnotation(BookInfo annotation){
		this.annotation = annotation;
	}
	
	public void setRenderedHtml(String renderedHtml) {
		this.renderedHtml = renderedHtml;
	}
	
	public void setIntroduction(boolean introduction) {
		this.introduction = introduction;
	}
	
	public int getChapterNumber() {
		return chapterNumber;
	}
	
	/**
	 * Returns the last verse before the next heading after verseNum. Example: v3, v4, heading, v5
	 * with verseNum "3": v3 and v4 set the value, then the heading stops the loop, giving "4". A
	 * verseNum not present gives "".
	 */
	public String getSectionEndVerse(String verseNum, TextStyles styles) {
		boolean foundStart = false;
		String textValue = "";

		if (StringUtils.isNotEmpty(verseNum)) {
			for (Marker marker : markers) {
				if (StringUtils.isNotEmpty(marker.getName())) {
					if (marker.getName().equals("v") &&
						StringUtils.isNotEmpty(marker.getValue())) {
						if (marker.getValue().equals(verseNum)) {
							foundStart = true;
						}
						if (foundStart) {
							textValue = marker.getValue();
						}
					}
					// A heading before the target is passed over, because textValue is still empty
					// there.
					if (StringUtils.isNotEmpty(textValue) &&
						    styles.isMarkerOfType(marker.getName(), StyleFlag.SECTION_HEADING)) {
						break;
					}
				}
			}
		}
		return textValue;
	}
	
	public String getChapterNumberText() {
		return Integer.toString(chapterNumber);
	}
	
	/**
	 * Returns the verse just before verseNum: for v1, v2, v3 and "3" it gives "2"; the first verse
	 * gives "", and a number not present gives the last verse.
	 */
	public String getTextBeforeVerse(String verseNum) {
		String textValue = "";
		for (Marker marker : markers) {
			if (marker.getName().equals("v") &&
				StringUtils.isNotEmpty(marker.getValue())) {
				if (marker.getValue().equals(verseNum)) {
					break;
				}
				textValue = marker.getValue();
			}
		}
		return textValue;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public boolean hasTitle() {
		return StringUtils.isNotEmpty(title);
	}
	
	public String getDisplayTitle() {
		return (StringUtils.isNotEmpty(title) ? title : getChapterNumberText());
	}

	public int getId() {
		return id;
	}
	
	public FieldList getMarkers() {
		return markers;
	}
	
	public boolean isNumbered() {
		return numbered;
	}

	public String getRenderedHtml() {
		return renderedHtml;
	}
	
	public BookInfo getAnnotation() {
		return annotation;
	}
	
	public boolean hasAnnotation() {
		return (annotation != null);
	}

	public String getFirstVerseNumber() {
		for (Marker marker : markers) {
			if (marker.getName().equals("v") &&
				StringUtils.isNotEmpty(marker.getValue())) {
				return marker.getValue();
			}
		}
		return "";
	}
	
	public String getLastVerseNumber() {
		// Walks backwards so the first verse marker met is the last in the chapter.
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (marker.getName().equals("v") &&
				StringUtils.isNotEmpty(marker.getValue())) {
				return marker.getValue();
			}
		}
		return "";
	}
	
	public boolean hasChapterLabel() {
		boolean hasLabel = false;
		// Only the first five markers are searched, and the first "c" marker found decides the
		// answer by whether its value is non-empty.
		for (int i = 0; i < Math.min(5, markers.size()); i++) {
			if (markers.get(i).getName().equals("c")) {
				hasLabel = StringUtils.isNotEmpty(markers.get(i).getValue());
				break;
			}
		}
		return hasLabel;
	}

	public Contents getContents() {
		return contents;
	}

	public boolean isIntroduction() {
		return introduction;
	}

	public String getDescription() {
		return description;
	}
	
	public boolean hasDescription() {
		return StringUtils.isNotEmpty(description);
	}

}

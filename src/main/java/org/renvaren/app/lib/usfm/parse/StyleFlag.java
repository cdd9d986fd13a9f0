package org.renvaren.app.lib.usfm.parse;

/**
 * Define constants for the flags a USFM style can carry. The parser reads the book-level flags
 * (ID, header, titles, introduction, comment, story) and the HTML writer the layout flags.
 */
public enum StyleFlag {
	ID,
	BOOK_HEADER,
	MAJOR_TITLE,
	ENDING,
	INTRODUCTION,
	COMMENT,
	STORY,
	SECTION_HEADING,
	REFERENCE,
	VERSE_NUMBER,
	PARAGRAPH,
	POETRY,
	LIST,
	BLANK_LINE,
	HORIZONTAL_LINE,
	INVISIBLE,
	TABLE,
	INLINE
}

/*
 * Builds bare ProjectSettings objects, one per test and with no configuration read, and checks the
 * built-in defaults for the "SAB" and "RAB" kinds and what loadSetting changes.
 */
package org.renvaren.app.lib.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The defaults a new ProjectSettings holds before any configuration is read.
 */
public class ProjectSettingsTest {

	@Test
	public void standardDefaults() {
		ProjectSettings settings = new ProjectSettings("SAB");
		assertEquals("ltr", settings.getDirection());
		assertFalse(settings.isRightToLeft());
		// The default body font-size is 20, read as an int.
		assertEquals(20, settings.getInt("body", "font-size"));
		assertEquals("#f0f0f0", settings.getBackgroundColor());
		settings.setColorTheme("Dark");
		// The background colour follows the theme: #f0f0f0 by default and #000000 after switching
		// to "Dark".
		assertEquals("#000000", settings.getBackgroundColor());
		assertEquals(3, settings.getEnabledThemes().size());
		// a style that the configuration adds has no value; a list lookup compares it
		assertTrue(settings.getStyles().contains(settings.getStyles().getOrAddSelector("div.extra")));
		assertEquals("list", settings.getSettings().getValue("book-select"));
		assertEquals(CallerType.DEFAULT, settings.getFootnoteCallerType());
		assertEquals("Search", settings.getLanguages().getDefaultString("Menu_Search"));
		assertEquals("Old Testament", settings.getLanguages().getDefaultString("Book_Group_OT"));
		assertNull(settings.getStartBookCode());
		// With no start reference the book code is null and the chapter number is -1.
		assertEquals(-1, settings.getStartChapterNumber());
		settings.setTextSize(99);
		// Text size is capped at 60 by default, so 99 becomes 60.
		assertEquals(60, settings.getTextSize());
	}

	@Test
	public void readingAppFormatSkipsStandardOnlyRows() {
		ProjectSettings settings = new ProjectSettings("RAB");
		// The "RAB" kind leaves out the rows meant only for the other format, such as the
		// body.footnote style and the Book_Group_OT string, while shared strings like Menu_Search
		// remain.
		assertTrue(settings.isRabFormat());
		assertNull(settings.getStyles().findSelector("body.footnote"));
		assertNull(settings.getLanguages().findLanguage("Book_Group_OT"));
		assertEquals("Search", settings.getLanguages().getDefaultString("Menu_Search"));
	}

	@Test
	public void loadedSettingsDriveStartReferenceNumeralsAndLevels() {
		ProjectSettings settings = new ProjectSettings("SAB");
		// "JHN.3" is split at the dot into the book code JHN and chapter 3.
		settings.loadSetting("start-at-reference", "JHN.3");
		assertEquals("JHN", settings.getStartBookCode());
		assertEquals(3, settings.getStartChapterNumber());
		settings.loadSetting("numerals-type", "Devanagari");
		// Each ASCII digit is replaced by its Devanagari digit and the colon stays, so "12:3"
		// keeps its shape.
		assertEquals("\u0967\u0968:\u0969", settings.formatNumerals("12:3"));
		settings.loadSetting("text-size-max", "30");
		// Once text-size-max is 30, the cap is that value and 40 becomes 30.
		settings.setTextSize(40);
		assertEquals(30, settings.getTextSize());
		settings.loadSetting("footnote-caller-type", "abc");
		assertEquals(CallerType.ABC, settings.getFootnoteCallerType());
	}
}

/*
 * Holds the built-in project setting values as key/value string pairs and copies them into a
 * settings store. applyDefaults writes the general table into the map returned by
 * ProjectSettings.getSettings(). The three EPUB table-of-contents keys live in a separate table
 * that only applyEpubTocDefaults writes, into any SettingsStore passed to it.
 */
package org.renvaren.app.lib.settings;

import org.renvaren.app.lib.common.model.SettingsStore;

public class DefaultSettings {
	/**
	 * Each row is a two-element {key, value} pair, so every value is a string: flags are the text
	 * "true" or "false" and numbers are decimal text such as "800".
	 */
	private static final String[][] defaults = {
		{ "search", "true" },
		{ "search-input-buttons", "true" },
		{ "search-whole-words-show", "true" },
		{ "search-whole-words-default", "true" },
		{ "search-accents-show", "false" },
		{ "search-accents-default", "false" },
		{ "search-accents-to-remove", "\\u0300 \\u0301 \\u0302 \u00e1>a \u00e0>a \u00e8>e \u00e9>e" },
		{ "editor", "false" },
		{ "editor-folder", "Scripture Editor" },
		{ "start-at-reference", "" },
		{ "splash-screen", "false" },
		{ "splash-screen-duration", "800" },
		{ "splash-screen-ios", "false" },
		{ "splash-screen-duration-ios", "800" },
		{ "book-select", "list" },
		{ "book-group-titles", "true" },
		{ "book-show-glossary", "true" },
		{ "book-swipe-between-books", "true" },
		{ "pinch-zoom", "true" },
		{ "text-size-min", "10" },
		{ "text-size-max", "60" },
		{ "numerals-type", "default" },
		{ "audio-phrase-end-chars", ". ? ! : ; ," },
		{ "audio-goto-next-chapter", "true" },
		{ "audio-pause-on-phone-call", "true" },
		{ "show-chapter-numbers", "true" },
		{ "show-verse-numbers", "true" },
		{ "show-footnotes", "true" },
		{ "show-cross-refs", "true" },
		{ "show-scripture-refs", "true" },
		{ "show-illustrations", "false" },
		{ "scripture-refs-display", "popup" },
		{ "ref-chapter-verse-separator", ":" },
		{ "ref-verse-range-separator", "-" },
		{ "ref-verse-list-separator", "," },
		{ "ref-chapter-range-separator", "-" },
		{ "ref-chapter-list-separator", ";" },
		{ "hide-empty-verses", "true" },
		{ "hide-empty-chapters", "true" },
		{ "footnote-caller-type", "default" },
		{ "footnote-caller-symbol", "" },
		{ "crossref-caller-type", "default" },
		{ "crossref-caller-symbol", "" }
	};
	
	/**
	 * Kept apart from the general table, so these three keys are set only when
	 * applyEpubTocDefaults is called.
	 */
	private static final String[][] epubTocDefaults = {
		{ "epub-toc-book-names", "true" },
		{ "epub-toc-chapter-numbers", "true" },
		{ "epub-toc-section-headings", "true" }
	};
	
	/**
	 * Puts every row in table order, with index 0 as the key and index 1 as the value; no epub TOC
	 * key is written here, so callers that need them must also call applyEpubTocDefaults.
	 */
	public static void applyDefaults(ProjectSettings settings) {
		for (int i = 0; i < defaults.length; i++) {
			settings.getSettings().put(defaults[i][0], defaults[i][1]);
		}
	}
	
	/**
	 * Takes a SettingsStore rather than the ProjectSettings, so it can fill any store. Existing keys are
	 * overwritten.
	 */
	public static void applyEpubTocDefaults(SettingsStore settings) {
		for (int i = 0; i < epubTocDefaults.length; i++) {
			settings.put(epubTocDefaults[i][0], epubTocDefaults[i][1]);
		}
	}

}

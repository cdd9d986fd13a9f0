package org.renvaren.app.lib.scripture.html;

/** Indicate the types of formats that can be produced. */
public enum OutputFormat {
	/**
	 * Output for the app's own web view.
	 */
	APP,
	EPUB,
	HTML;
}

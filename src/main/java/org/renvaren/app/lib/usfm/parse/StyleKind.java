package org.renvaren.app.lib.usfm.parse;

/**
 * Define constants for kinds of USFM styles.
 */
public enum StyleKind {
	/**
	 * No style kind.
	 */
	NONE,
	PARAGRAPH_STYLE,
	CHARACTER_STYLE
}

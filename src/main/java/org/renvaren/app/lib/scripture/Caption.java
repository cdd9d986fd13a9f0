/*
 * Holds caption text, which can be set but has no getter.
 */
package org.renvaren.app.lib.scripture;

public class Caption {

	@SuppressWarnings("unused")
	private String text;

	public void setText(String value) {
		text = value;
	}
}

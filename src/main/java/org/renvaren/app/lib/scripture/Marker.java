package org.renvaren.app.lib.scripture;

import org.renvaren.app.lib.common.util.StringUtils;

/**
 * One USFM line: its tag (name), its number (value, e.g. the verse number) and its text.
 */
public class Marker {
	private String name;
	private String value;
	private String text;

	public Marker(String name, String value, String text) {
		this.name = name;
		this.value = value;
		this.text = text;
	}

	public Marker(Marker marker) {
		this(marker.getName(), marker.getValue(), marker.getText());
	}

	public String getName() {
		return name;
	}

	public String getTag() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	/**
	 * A continuation line is added after a space.
	 */
	public void appendText(String more) {
		text = StringUtils.isNotEmpty(text) ? text + " " + more : more;
	}

	/**
	 * A marker with text is closed; one without, such as a bare "\p", still waits for the text
	 * that follows it.
	 */
	public boolean isClosed() {
		return StringUtils.isNotEmpty(text);
	}
}

package org.renvaren.app.lib.common.util;

public class NumberParser {
	/**
	 * Parses the number at the start of the text (e.g. "12" or "12a" give 12); 0 when there is
	 * none.
	 */
	public static int parse(String text) {
		return NumberUtils.toInt(text);
	}
}

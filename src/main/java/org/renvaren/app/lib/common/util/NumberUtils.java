package org.renvaren.app.lib.common.util;

public class NumberUtils {
	/**
	 * The leading digits of the text, after an optional minus sign, as an int. Null, empty or
	 * non-numeric text gives 0.
	 */
	public static int toInt(String text) {
		int value = 0;
		if (StringUtils.isNotEmpty(text)) {
			String trimmed = text.trim();
			boolean negative = trimmed.startsWith("-");
			String digits = StringUtils.leadingDigits(trimmed, negative ? 1 : 0);
			try {
				if (digits.length() > 0)
					value = Integer.parseInt(digits);
			}
			catch (NumberFormatException e) {
				// too many digits for an int
			}
			if (negative)
				value = -value;
		}
		return value;
	}
}

package org.renvaren.app.lib.common.util;

/**
 * Writes the ASCII digits of a text in the digits of a script.
 */
public class NumeralFormatter {
	/**
	 * Other characters are kept; DEFAULT, a null type or a null value leave the text unchanged.
	 * For example "12:3" in DEVANAGARI gives "\u0967\u0968:\u0969".
	 */
	public static String format(String value, ScriptType type) {
		char zero = getZeroDigit(type);
		if ((value == null) || (zero == '0'))
			return value;

		StringBuilder builder = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if ((ch >= '0') && (ch <= '9'))
				ch = (char) (zero + (ch - '0'));
			builder.append(ch);
		}
		return builder.toString();
	}

	private static char getZeroDigit(ScriptType type) {
		char zero = '0';
		if (type != null) {
			switch (type) {
			case BENGALI: zero = '\u09E6'; break;
			case DEVANAGARI: zero = '\u0966'; break;
			case EASTERN_ARABIC: zero = '\u0660'; break;
			case GUJARARTI: zero = '\u0AE6'; break;
			case GURMUKHI: zero = '\u0A66'; break;
			case KANNADA: zero = '\u0CE6'; break;
			case KHMER: zero = '\u17E0'; break;
			case LAO: zero = '\u0ED0'; break;
			case LIMBU: zero = '\u1946'; break;
			case MALAYALAM: zero = '\u0D66'; break;
			case MONGOLIAN: zero = '\u1810'; break;
			case MYANMAR: zero = '\u1040'; break;
			case ORIYA: zero = '\u0B66'; break;
			case PERSIAN: zero = '\u06F0'; break;
			case TAMIL: zero = '\u0BE6'; break;
			case TELUGU: zero = '\u0C66'; break;
			case THAI: zero = '\u0E50'; break;
			case TIBETAN: zero = '\u0F20'; break;
			default: zero = '0'; break;
			}
		}
		return zero;
	}
}

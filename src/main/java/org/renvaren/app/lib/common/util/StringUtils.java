package org.renvaren.app.lib.common.util;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This provides functions for manipulating strings.
 */
public class StringUtils {
	/**
	 * Compares two version strings such as "1.2.3" and "1.2.4" and returns 1 if v1 larger
	 * than v2,  0 if equal and -1 if minor. The optional pattern can be set if, for example, 
	 * the numbers are separated by something other than period or could be prefixed or appended
	 * with letters, etc. But by default it is 3 ongoing numbers separated by periods as
	 * described above.
	 */
	public static int compareVersions(String v1, String v2, Pattern pattern) {
		int compare = 0;
		if (pattern == null) {
			pattern = Pattern.compile("([0-9]*)[.]?([0-9]*)[.]?([0-9]*)");
		}
		Matcher m1 = pattern.matcher(v1);
		Matcher m2 = pattern.matcher(v2);

		if (m1.find() && m2.find()) {
			int m1_1 = (StringUtils.isNotEmpty(m1.group(1))) ? Integer.parseInt(m1.group(1)) : 0;
			int m1_2 = (StringUtils.isNotEmpty(m1.group(2))) ? Integer.parseInt(m1.group(2)) : 0;
			int m1_3 = (StringUtils.isNotEmpty(m1.group(3))) ? Integer.parseInt(m1.group(3)) : 0;
			int m2_1 = (StringUtils.isNotEmpty(m2.group(1))) ? Integer.parseInt(m2.group(1)) : 0;
			int m2_2 = (StringUtils.isNotEmpty(m2.group(2))) ? Integer.parseInt(m2.group(2)) : 0;
			int m2_3 = (StringUtils.isNotEmpty(m2.group(3))) ? Integer.parseInt(m2.group(3)) : 0;
			if (m1_1 > m2_1) {
				compare = 1;
			} else if (m1_1 < m2_1) {
				compare = -1;
			} else if (m1_2 > m2_2) {
				compare = 1;
			} else if (m1_2 < m2_2) {
				compare = -1;
			} else if (m1_3 > m2_3) {
				compare = 1;
			} else if (m1_3 < m2_3) {
				compare = -1;
			}
		}
		return compare;
	}

	/**
	 * Formats an int with zeros padding on the left so it's at least
	 * the specified number of characters long,
	 */
	public static String formatWithZeros(int value, int totalDigits) {
		StringBuilder buf = new StringBuilder();
		buf.append(Integer.toString(value));
		return padLeft(buf.toString(), totalDigits);
	}
	
	/**
	 * Returns the decimal digits in a character sequence.
	 */
	public static String digitsOnly(CharSequence input) {
		StringBuilder builder = new StringBuilder(input.length());
		char ch;
		for (int i = 0; i < input.length(); i++) {
			ch = input.charAt(i);
			if ((ch > 47) && (ch < 58)) {
				builder.append(ch);
			}
		}
		return builder.toString();
	}
	
	/**
	 * Returns the decimal digits in the input starting at the given index.
	 */
	public static String leadingDigits(CharSequence input, int startIndex) {
		if (input == null) {
			return "";
		}
		int digitCount = 0;
		for (int i = startIndex; i < input.length(); i++) {
			char ch = input.charAt(i);
			if ((ch > 47) && (ch < 58)) {
				digitCount = digitCount + 1;
			} else {
				break;
			}
		}
		return (digitCount > 0) ? (String)input.subSequence(startIndex, startIndex + digitCount) : "";
	}
	
	/**
	 * Returns the passed string truncated to the given length.
	 */
	public static String truncate(String input, int length) {
		return (input.length() > length) ? input.substring(0, length) : input;
	}
	
	/**
	 * Splits a string into a list using the delimiter passed.
	 */
	public static List<String> split(String input, char delim) {
		List<String> list = new ArrayList<String>();
		if ((input != null) && (input.length() > 0)) {
			int pos1 = 0;
			int pos2 = input.indexOf(delim);
			while (pos2 >= 0) {
				list.add(input.substring(pos1, pos2));
				pos1 = pos2 + 1;
				pos2 = input.indexOf(delim, pos1);
			}
			if (pos1 < input.length()) {
				list.add(input.substring(pos1));
			}
		}
		return list;
	}
	
	/**
	 * Returns a regex pattern for an HTML tag with optional
	 * attributes.
	 */
	public static Pattern htmlTagPattern() {
		return Pattern.compile("</?([a-z]+)(\\s*[a-z:]+=\".*\")*\\s*/?>");
	}
	
	/**
	 * Removes duplicate strings from a list.
	 */
	public static void removeDuplicates(List<String> input) {
        Set<String> set = new HashSet<String>();
        set.addAll(input);
        input.clear();
        input.addAll(set);		
	}
	
	/**
	 * Returns true if the character is a combining, enclosing, or non-spacing mark (any kind).
	 */
	public static boolean isMarkCharacter(char c) {
		int type = Character.getType(c);
		return ((type == Character.NON_SPACING_MARK) || (type == Character.COMBINING_SPACING_MARK) || (type == Character.ENCLOSING_MARK));
	}
	
	/**
	 * Returns true if the passed string != null && there is at least
	 * one non-whitespace character in it.
	 */
	public static boolean isNotEmpty(String input) {
		return ((input != null) && (input.length() > 0) && (input.trim().length() > 0));
	}
		
	/**
	 * Returns the decimal digits and hyphens in a character sequence.
	 */
	public static String digitsAndHyphens(CharSequence input) {
		StringBuilder builder = new StringBuilder(input.length());
		char ch;
		for (int i = 0; i < input.length(); i++) {
			ch = input.charAt(i);
			if (Character.isDigit(ch) || (ch == '-')) {
				builder.append(ch);
			}
		}
		return builder.toString();
	}
	
	/**
	 * Returns a string with zeros padded on the left to the desired length.
	 */
	public static String padLeft(String input, int len) {
		while (input.length() < len) {
		    input = "0" + input;
		}
		return input;
	}
	
	/**
	 * Returns true if the string is null, empty or only whitespace.
	 */
	public static boolean isBlank(String input) {
		return !isNotEmpty(input);
	}
	
	/**
	 * Returns the integer value of the digits in the passed character sequence.
	 */
	public static int digitsValue(CharSequence input) {
		return leadingInt(digitsOnly(input));
	}
	
	/**
	 * Given a string and index, return the entire HTML tag beginning at that index. If no complete
	 * tag is found then it returns an empty string.
	 */
	public static String extractTag(String text, int startIndex) {
		StringBuilder builder = new StringBuilder();
		boolean gotBeginning = false;
		boolean gotEnd = false;
		for (int i = startIndex; (!gotEnd && (i < text.length())); i++) {
			char ch = text.charAt(i);
			if (ch == '<') {
				gotBeginning = true;
				builder.append(ch);
			} else if (ch == '>') {
				gotEnd = true;
				builder.append(ch);
			} else if (gotBeginning) {
				builder.append(ch);
			}
		}
		return (gotEnd) ? builder.toString() : "";
	}
	
	/**
	 * Returns true if the string input consists only of digits.
	 */
	public static boolean isDigits(String input) {
	    boolean success = false;
	    if (!isBlank(input)) {
		    success = true;
		    char[] array = input.toCharArray();
		    for (char ch : array) {
		    	if (!Character.isDigit(ch)) {
		            success = false;
		            break;
		        }
		    }
	    }
	    return success;
	}
	
	/**
	 * Returns the numeric characters at the start of the passed string.
	 */
	public static String leadingDigitsOf(CharSequence input) {
		return leadingDigits(input, 0);
	}
		
	/**
	 * Returns true if the input string starts with a digit.
	 */
	public static boolean startsWithDigit(String input) {
		return isNotEmpty(input) ? Character.isDigit(input.charAt(0)) : false;
	}
	
	/**
	 * Returns the integer value at the start of the passed string.
	 */
	public static int leadingInt(CharSequence input) {
		String digits = leadingDigitsOf(input);
		return isNotEmpty(digits) ? Integer.parseInt(digits) : 0;
	}
	
	/**
	 * Splits a string into a list of lines.
	 */
	public static List<String> splitLines(String text) {
		return Arrays.asList(text.split("\\r?\\n|\\r"));
	}
	
	/**
	 * Strips the extension from the file name.
	 */
	public static String stripExtension(String fileName) {
		int lastPeriodIndex = fileName.lastIndexOf('.');
		if (lastPeriodIndex > fileName.lastIndexOf(File.separator)) {
			fileName = fileName.substring(0, lastPeriodIndex);
		}
		return fileName;
	}

	/**
	 * Get the name of the file. For example, for C:/Test/test.png, return test.png. Strip all
	 * the parents with either a / or \ separator.
	 */
	public static String getFileName(String filename) {
		String barename = "";
		if (StringUtils.isNotEmpty(filename)) {
			// allow for either forward or backward slashes
			barename = filename.replace("\\", "/");
			if (barename.contains("/")) {
				// drop through last slash
				barename = barename.substring(barename.lastIndexOf('/') + 1);
			}
		}
		return barename;
	}

	/**
	 * Get the name of the file without the parents or the extension. For example, for C:/Test/test.png,
	 * return "test".
	 */
	public static String getBaseName(String filename) {
		return stripExtension(getFileName(filename));
	}
		
	/** 
	 * Return the extension
	 */
	public static String getExtension(String pathname) {
		String extension = "";
		if (StringUtils.isNotEmpty(pathname)) {
			int lastPeriodIndex = pathname.lastIndexOf('.');
			if (lastPeriodIndex > Math.max(pathname.lastIndexOf('/'), pathname.lastIndexOf('\\'))) {
				extension = pathname.substring(lastPeriodIndex + 1);
			}
		}
		return extension;
	}
	
	/**
	 * Returns true if the passed string contains a letter (in the
	 * alphabet, in upper or lower case).
	 */
	public static boolean containsLetter(String input) {
		return Pattern.matches(".*[a-zA-Z].*", input);
	}
	
	/**
	 * Strips the byte order marker at the start of a string.
	 */
	public static String stripBom(String input) {
		return input.startsWith("\ufeff") ? input.substring(1) : input;
	}
	
	/**
	 * Strips trailing punctuation marks like colon, period, etc. from the string.
	 */
	public static String stripTrailingPunctuation(String input) {
		int lastIndex = input.length();
		while (lastIndex > 0) {
			char ch = input.charAt(lastIndex - 1);
			if (":.,;".indexOf(ch) >= 0) {
				lastIndex = lastIndex - 1;
			} else {
				break;
			}
		}
		return (lastIndex < input.length()) ? truncate(input, lastIndex) : input;
	}
	
	/**
	 * Returns the input string with multiple consecutive spaces reduced to at most one space.
	 */
	public static String collapseSpaces(String input) {
		if (input.indexOf("  ") >= 0) {
			StringBuilder builder = new StringBuilder(input.length());
			boolean skip = false;
			for (int i = 0; i < input.length(); i++) {
				char ch = input.charAt(i);
				if (ch == ' ') {
					if (skip == false) {
						builder.append(ch);
						skip = true;
					}
				} else {
					builder.append(ch);
					skip = false;
				}
			}
			input = builder.toString();
		}
		return input;
	}
	
	/**
	 * Parse a millis quantity that might contain either a comma or period.
	 */
	public static int parseMillis(String input) {
		int millis = 0;
		try {
			Number n = (input.contains(",")) ? NumberFormat.getInstance(Locale.FRANCE).parse(input) : NumberFormat.getInstance(Locale.UK).parse(input);
			float f = n.floatValue() * 1000;
			millis = Math.round(f);
		} catch (ParseException e) {
		}
		return millis;	
	}
	
	/**
	 * Unescapes a string that contains standard Java unicode escape sequences.
	 * Example: "abc\u00E5a\u00E4" => "abcåaä". Also unescapes Unicode Codepoint U+xxxx.
	 */
	public static String unescapeUnicode(String string) { 
		Matcher m = Pattern.compile("(?<!\\\\)\\\\u([0-9a-fA-F]{4})").matcher(string);
		StringBuffer sb = new StringBuffer(string.length());
		while (m.find()) {
			 m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(String.valueOf(m.group(1)), 16))));
		}
		m.appendTail(sb);
		String s = sb.toString();
		if (s.contains("U+")) {
			// also unescape Unicode code points in the form U+XXXX
		    m = Pattern.compile("U\\+([0-9a-fA-F]+)").matcher(s);
			sb.setLength(0);
			while (m.find()) {
				 m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(String.valueOf(m.group(1)), 16)))));
			}
			m.appendTail(sb);
			s = sb.toString();
		}
		return s;
	}
}

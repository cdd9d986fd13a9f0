package org.renvaren.app.lib.scripture.html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class to handle some common tasks of converting USFM to text but not
 * specifically XHTML.
 */
public class UsfmHtmlWriter extends HtmlBuilder {

	private Pattern xrefPattern = null;
	private Pattern footnotePattern = null;
	private Pattern wordPattern = null;
	private Pattern textPattern = null;
	private Pattern figurePattern = null;
	private Pattern characterPattern = null;

	private Matcher matcher;

	public UsfmHtmlWriter(OutputFormat fmt) {
		super(fmt);
	}

	/**
	 * Replace each character marker span with its text, in two passes so that
	 * nested markers are handled.
	 */
	public static String replaceMarkers(String text, Matcher mch) {
		int iter;
		StringBuffer out;
		String str = text;

		// Two passes strip up to two levels of nesting: "\bd a \+it b\+it*\bd*" becomes "a \+it
		// b\+it*" and then "a b"; deeper nesting leaves markers behind.
		for (iter = 0; iter < 2; iter++) {
			mch.reset(str);
			// Each pass reads from str, the result of the pass before, so later passes work on
			// text already changed.
			out = new StringBuffer(text.length());
			while (mch.find()) {
				mch.appendReplacement(out, Matcher.quoteReplacement(mch.group(3)));
			}
			mch.appendTail(out);
			str = out.toString();
		}
		return str;
	}

	public static Matcher newMarkerMatcher() {
		// Group 1 keeps a "+" prefix so the end marker must match it; group 3 is the content that
		// is kept.
		return Pattern.compile("\\\\(\\+?)([a-z]+)[ \\xA0]([\\s\\S]*?)?(?:\\\\\\1\\2\\*)").matcher("");
	}

	/**
	 * Remove footnotes from the passed-in text.
	 * 
	 * @param text
	 *            the text to strip of footnotes
	 * @return text with all the footnotes removed
	 */
	public String stripFootnotes(String text) {
		Matcher mch;
		StringBuffer out;

		// The contains check avoids running the regex on text that has no footnote marker.
		if (text.contains("\\f")) {
			mch = this.getFootnotePattern().matcher(text);
			out = new StringBuffer(text.length());
			while (mch.find()) {
				mch.appendReplacement(out, Matcher.quoteReplacement(""));
			}
			mch.appendTail(out);
			text = out.toString();
		}
		return text;
	}

	/**
	 * Remove cross references from the passed-in text.
	 * 
	 * @param text
	 *            text needing references stripped out
	 * @return text with references removed
	 */
	public String stripXrefs(String text) {
		Matcher mch;
		StringBuffer out;

		if (text.contains("\\x")) {
			mch = this.getXrefPattern().matcher(text);
			out = new StringBuffer(text.length());
			while (mch.find()) {
				mch.appendReplacement(out, Matcher.quoteReplacement(""));
			}
			mch.appendTail(out);
			text = out.toString();
		}
		return text;

	}

	/**
	 * Remove "\xt ... \xt*" spans, including their text, from a string and
	 * return the stripped string.
	 */
	public String stripTextMarkers(String text) {
		Matcher mch;
		StringBuffer out;

		if (text.contains("\\xt")) {
			mch = this.getTextPattern().matcher(text);
			out = new StringBuffer(text.length());
			while (mch.find()) {
				mch.appendReplacement(out, Matcher.quoteReplacement(""));
			}
			mch.appendTail(out);
			text = out.toString();
		}
		return text;
	}

	/**
	 * Replace each "\w word|attributes\w*" span with just the word and return
	 * the replaced string.
	 */
	public String replaceWordMarkers(String text) {
		Matcher mch;
		StringBuffer out;
		String value;

		if (text.contains("\\w")) {
			mch = this.getWordPattern().matcher(text);
			out = new StringBuffer(text.length());
			while (mch.find()) {
				// With no word text group 2 is null, so an empty string is used.
				value = mch.group(2) != null ? mch.group(2) : "";
				mch.appendReplacement(out, Matcher.quoteReplacement(value));
			}
			mch.appendTail(out);
			text = out.toString();
		}
		return text;
	}

	/**
	 * Remove "\fig ... \fig*" spans from a string and return the stripped
	 * string.
	 */
	public String stripFigures(String text) {
		if (text.contains("\\fig"))
			text = text.replaceAll("\\\\fig[\\s\\S]*?\\\\fig\\*", "");
		return text;
	}

	public String replaceMarkersIn(String paraStr) {
		return replaceMarkers(paraStr, this.getMatcher());
	}

	protected Pattern getFootnotePattern() {
		if (footnotePattern == null) {
			// Compiled on first use and kept; footnotes and endnotes must close with the same
			// marker they open with.
			footnotePattern = Pattern.compile("(\\\\(f|ef)[ \\xA0])(\\S[ \\xA0])([\\s\\S\\xA0]*?)(\\\\\\2\\*)", 0);
		}
		return footnotePattern;
	}

	protected Pattern getXrefPattern() {
		if (xrefPattern == null) {
			xrefPattern = Pattern.compile("(\\\\(x|ex)[ \\xA0])(\\S[ \\xA0])([\\s\\S\\xA0]*?)(\\\\\\2\\*)", 0);
		}
		return xrefPattern;
	}

	protected Pattern getTextPattern() {
		if (textPattern == null) {
			textPattern = Pattern.compile("\\\\xt[ \\xA0]([\\s\\S\\xA0]*?)\\\\xt\\*", 0);
		}
		return textPattern;
	}

	protected Matcher getMatcher() {
		if (matcher == null)
			matcher = newMarkerMatcher();
		return matcher;
	}

	protected Pattern getWordPattern() {
		if (wordPattern == null) {
			wordPattern = Pattern.compile("(\\\\w )([\\s\\S]*?)(\\|([\\s\\S]*?))?(\\\\w\\*)", 0);
		}
		return wordPattern;
	}

	protected Pattern getFigurePattern() {
		if (figurePattern == null) {
			figurePattern = Pattern
					.compile("\\\\fig (.*?)\\|(.*?)\\|(.*?)\\|(.*?)\\|(.*?)\\|(.*?)\\|(.*?)\\\\fig\\*", 0);
		}
		return figurePattern;
	}
}

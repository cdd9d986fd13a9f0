package org.renvaren.app.lib.scripture.html;

import org.renvaren.app.lib.common.declaration.Layout;
import org.renvaren.app.lib.common.font.FontRule;
import org.renvaren.app.lib.common.font.FontRuleList;
import org.renvaren.app.lib.common.util.StringLocalizer;
import org.renvaren.app.lib.common.util.StringUtils;

/**
 * Base class that prepares structures and common methods for building HTML
 * strings.
 */
public class HtmlBuilder {

	/**
	 * Platform line separator, so output line endings follow the host system.
	 */
	protected static String lineSeparator = System.getProperty("line.separator");

	protected StringBuilder body;
	private StringBuilder scratch;

	private String pageTitle = "";

	protected OutputFormat format;
	private boolean showSpaces = true;
	protected String spaceEntity = "&nbsp;";
	protected String currentDivClass = "";

	public HtmlBuilder(OutputFormat fmt) {
		init(fmt);
	}

	/**
	 * Append content to buf surrounded with a span with the given class.
	 */
	protected static void appendSpan(StringBuilder buf, String cls, String content) {
		buf.append("<span class=\"").append(cls).append("\">").append(content).append("</span>");
	}

	/**
	 * Initialize members.
	 * 
	 * @param fmt
	 *            The output format to use.
	 */
	private void init(OutputFormat fmt) {
		body = new StringBuilder();
		body.setLength(0);
		scratch = new StringBuilder();
		setFormat(fmt);
	}

	/**
	 * Pass the string through the string localizer.
	 * 
	 * @param key
	 * 
	 * @return the localized string
	 */
	protected static String localize(String key) {
		return StringLocalizer.INSTANCE.getString(key);
	}

	protected String getOutput() {
		return body.toString();
	}

	/**
	 * Returns string equivalent of <div class="className">content</div>
	 * 
	 * @param className
	 *            name of class of the div tag.
	 * @param content
	 *            text to put in the div.
	 * @return div tag as String.
	 */
	protected String divWithContent(String className, String content) {
		StringBuilder buf = resetScratch();
		buf.append(lineSeparator);
		buf.append("<div class=\"").append(className).append("\">").append(content).append("</div>");
		currentDivClass = className;
		return buf.toString();
	}

	protected void closeDiv(StringBuilder buf) {
		buf.append("</div>");
	}

	protected void openDiv(StringBuilder buf, String cls) {
		buf.append(lineSeparator).append("<div class=\"").append(cls).append("\">");
		currentDivClass = cls;
	}

	/**
	 * Set the output format for the caller to: APP, EPUB, or HTML.
	 */
	public void setFormat(OutputFormat fmt) {
		format = fmt;
		switch (fmt) {
		case APP:
			spaceEntity = "&nbsp;";
			showSpaces = true;
			break;
		case EPUB:
			spaceEntity = "&#160;";
			showSpaces = false;
			break;
		case HTML:
			spaceEntity = "&nbsp;";
			showSpaces = false;
			break;
		}
	}

	/**
	 * Append the @font-face rules for this document.
	 * 
	 * @param rules
	 *            collection of font family and url
	 * @param prefix
	 *            indicates pathway from app, to epub where font files are, to
	 *            href url to font files.
	 */
	protected void writeFontFaces(FontRuleList rules, String prefix, boolean suppress) {
		String path;
		String declarations;

		if (!suppress) {
			for (FontRule rule : rules) {
				appendLine("@font-face {");
				appendLine("    font-family: " + rule.getName() + ";");
				path = rule.getFontFamily();
				// A non-empty prefix is joined with "/": prefix "fonts" and file "a.ttf" give
				// "fonts/a.ttf".
				if (StringUtils.isNotEmpty(prefix))
					path = prefix + "/" + path;
				appendLine("    src: url('" + path + "');");
				declarations = rule.formatPlain(Layout.SINGLE_LINE);
				if (StringUtils.isNotEmpty(declarations))
					appendLine("    " + declarations);
				appendLine("}");
			}
			appendLine("");
		}
	}

	/**
	 * Insert content in a span of class cls.
	 * 
	 * @param cls
	 *            class for the span
	 * @param content
	 *            text to put in the span
	 * @return string representation of complete span
	 */
	protected String spanHtml(String cls, String content) {
		StringBuilder buf = resetScratch();
		appendSpan(buf, cls, content);
		return buf.toString();
	}

	/** Clear and return the scratch buffer. */
	protected StringBuilder resetScratch() {
		scratch.delete(0, scratch.length());
		return scratch;
	}

	protected void appendLine(String line) {
		body.append(line).append(lineSeparator);
	}

	protected void startDocument() {
		// Starting a document discards any earlier output in the body.
		body.setLength(0);
		switch (format) {
		case APP:
			appendLine("<html>");
			break;
		case EPUB:
			appendLine("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			appendLine("<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\" xml:lang=\"en\" lang=\"en\">");
			break;
		case HTML:
			appendLine("<!DOCTYPE html>");
			appendLine("<html>");
			break;
		}
	}

	protected void endHtml() {
		appendLine("</html>");
	}

	/**
	 * Create an HTML BODY tag with the given class.
	 */
	protected void openBody(String cls) {
		appendLine("<body class=\"" + cls + "\">");
	}

	/**
	 * Returns the opening tag only; the caller must close it with closeDivTag.
	 */
	protected String divOpenTag(String cls) {
		StringBuilder buf = resetScratch();

		buf.append("<div class=\"").append(cls).append("\">");
		currentDivClass = cls;
		return buf.toString();
	}

	protected void endBody() {
		appendLine("</body>");
	}

	protected String closeDivTag() {
		return "</div>";
	}

	/**
	 * Indicate whether the format is APP (as opposed to ePUB or web page).
	 */
	protected boolean isApp() {
		return this.format == OutputFormat.APP ? true : false;
	}

	protected boolean isEpub() {
		return this.format == OutputFormat.EPUB ? true : false;
	}

	public OutputFormat getFormat() {
		return format;
	}

	/**
	 * Indicate whether spaces in text should be represented as spans that the
	 * app can use to show the Unicode indicator set in the settings panel.
	 */
	protected boolean isShowSpaces() {
		return showSpaces;
	}

	public String getPageTitle() {
		return pageTitle;
	}

}

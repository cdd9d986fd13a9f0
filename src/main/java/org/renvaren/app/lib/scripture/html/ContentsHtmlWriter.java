package org.renvaren.app.lib.scripture.html;

import org.renvaren.app.lib.common.declaration.Layout;
import org.renvaren.app.lib.common.declaration.Selector;
import org.renvaren.app.lib.common.stylesheet.RuleSet;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.loader.contents.Contents;
import org.renvaren.app.lib.loader.contents.ContentsItem;
import org.renvaren.app.lib.loader.contents.ContentsScreen;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.Reference;
import org.renvaren.app.lib.scripture.VerseRef;
import org.renvaren.app.lib.settings.ProjectSettings;
import org.renvaren.app.lib.settings.SupplementalStyleRules;

/**
 * Produce the web page for a contents screen. The final output is returned by
 * method render().
 */
public class ContentsHtmlWriter extends HtmlBuilder {

	private Book document;

	/**
	 * Initialize a ContentsHtmlWriter
	 */
	public ContentsHtmlWriter(Book doc, OutputFormat fmt) {
		super(fmt);
		document = doc;
	}

	/**
	 * Return the link target for the item
	 * 
	 * @param item
	 *            contents item object
	 * @return link target for item
	 */
	private String linkTarget(ContentsItem item) {
		String target;
		switch (item.getLinkType()) {
		case LINK_TO_SCREEN:
			target = "S-" + item.getTarget();
			break;
		case LINK_TO_REFERENCE:
			target = "R-" + item.getTarget();
			break;
		default:
			target = "";
		}
		return target;
	}

	/**
	 * Format a verse reference for display in a link.
	 * 
	 * @param ref
	 *            verse reference structure
	 * @param doc
	 *            the project that owns the reference
	 * @return the formatted reference
	 */
	public static String formatReference(VerseRef ref, Book doc) {
		StringBuilder out = new StringBuilder();
		Reference bk;
		String sep;

		// If the book is not found the result is empty, and render then skips the reference.
		bk = doc.getFirstCollection().getBook(ref.getBook());
		if (bk != null) {
			out.append(bk.getName());
			// A chapter of 0 or less is left out, leaving just the book name.
			if (ref.getChapter() > 0)
				out.append(" ").append(Integer.toString(ref.getChapter()));
			if (ref.hasStartVerse()) {
				// A blank separator setting falls back to ":", giving for example "John 3:16".
				sep = doc.getSettings().getSettings().getString("ref-chapter-verse-separator");
				if (StringUtils.isBlank(sep))
					sep = ":";
				out.append(sep).append(ref.formatVerses());
			}
		}
		return out.toString();
	}

	private void writeHead(ContentsScreen page) {
		appendLine("<head>");
		appendLine("<meta charset=\"utf-8\" />");
		appendLine("<title>Contents - " + page.getTitles().getFirstNonEmpty() + "</title>");
		writeStyle();
		appendLine("</head>");
		appendLine("");
	}

	private Contents getContents() {
		return document.getContents();
	}

	/**
	 * Return the path (folder) to the images.
	 * 
	 * @return name of path
	 */
	private String getImageFolder() {
		return "illustrations";
	}

	/**
	 * Write the style element.
	 */
	private void writeStyle() {
		appendLine("<style type=\"text/css\">");
		writeStyles();
		appendLine("</style>");
	}

	/**
	 * Write the style entries for the contents stylesheet.
	 */
	private void writeStyles() {
		ProjectSettings settings = document.getSettings();
		// The page title is used as the font path prefix; it is never set, so font paths carry no
		// prefix.
		writeFontFaces(settings.getFonts(), getPageTitle(), false);
		RuleSet rs = settings.getColors();
		String theme = settings.getColorTheme();
		// HTML output gets multi-line declarations; app and EPUB output get single-line ones.
		Layout style = (format == OutputFormat.HTML) ? Layout.MULTI_LINE : Layout.SINGLE_LINE;

		for (Selector sel : settings.getStyles()) {
			// Special selectors and empty selectors are not written to the stylesheet.
			if (SupplementalStyleRules.isSupplemental(sel.getSelector()))
				continue;
			if (!StringUtils.isNotEmpty(sel.getSelector()))
				continue;
			appendLine(sel.formatTo(rs, theme, style, resetScratch()));
		}

		appendLine("#content {");
		// The width limit applies only to web pages; app and EPUB output clear the tap highlight
		// instead.
		if (getFormat() == OutputFormat.HTML)
			appendLine("    max-width: 500px;");
		else {
			appendLine("    -webkit-tap-highlight-color: rgba(0,0,0,0);");
			appendLine("    -webkit-tap-highlight-color: transparent;");
		}
		appendLine("}");
	}

	/**
	 * Construct a string with all the html to use in a browser view.
	 * 
	 * @param page
	 *            the content table for which output is needed.
	 * @return a string with the entire page.
	 */
	public String render(ContentsScreen page) {
		boolean showTitles;
		boolean showSubtitles;
		boolean showReferences;
		String link;
		String tag;
		String color;
		String onclickStr;

		startDocument();
		writeHead(page);
		openBody("contents");
		appendLine("<div id=\"content\">");

		showTitles = getContents().getFeatures().getBoolean("show-titles");
		showSubtitles = getContents().getFeatures().getBoolean("show-subtitles");
		showReferences = getContents().getFeatures().getBoolean("show-references");
		String theme = document.getSettings().getColorTheme();
		color = document.getSettings().getColors().getValue("ContentsItemTouchColor", theme);
		for (ContentsItem item : page.getItems()) {
			link = this.linkTarget(item);
			tag = item.isLinkToReference() ? "contents-link contents-link-ref" : "contents-link contents-link-screen";
			// Each link turns the touch color when tapped.
			onclickStr = "onclick=\"javascript:this.style.background='" + color + "';\"";
			appendLine("<a href=\"" + link + "\" class=\"" + tag + "\" " + onclickStr + ">");
			appendLine("<div class=\"contents-item-block\" id=\"" + item.getId() + "\">");

			if (item.hasImage()) {
				String imgUrl = getImageFolder() + "/" + item.getImageFilename();
				appendLine(divOpenTag("contents-image-block"));
				appendLine("<img class=\"contents-image\" src=\"" + imgUrl + "\" />");
				appendLine(closeDivTag());
			}
			if (item.hasTitles() && showTitles)
				appendLine("<div class=\"contents-title\">" + item.getTitles().getFirstNonEmpty() + "</div>");
			if (item.hasSubtitles() && showSubtitles)
				appendLine("<div class=\"contents-subtitle\">" + item.getSubtitles().getFirstNonEmpty() + "</div>");
			if (item.isLinkToReference() && showReferences) {
				VerseRef ref = item.getTargetRef();
				if (ref != null) {
					String refStr = formatReference(ref, document);
					if (StringUtils.isNotEmpty(refStr))
						appendLine("<div class=\"contents-ref\">" + refStr + "</div>");
				}
			}
			appendLine("</div>");
			appendLine("</a>");
		}
		// Closes the "content" div opened at the start of the body.
		appendLine(closeDivTag());
		endBody();
		endHtml();
		return getOutput();
	}

}

package org.renvaren.app.lib.scripture.html;

import org.renvaren.app.lib.common.declaration.Layout;
import org.renvaren.app.lib.common.declaration.Selector;
import org.renvaren.app.lib.common.stylesheet.RuleSet;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.scripture.config.Config;
import org.renvaren.app.lib.scripture.config.SpecialStyles;
import org.renvaren.app.lib.scripture.contents.Contents;
import org.renvaren.app.lib.scripture.contents.ContentsItem;
import org.renvaren.app.lib.scripture.contents.ContentsPage;
import org.renvaren.app.lib.scripture.document.Book;
import org.renvaren.app.lib.scripture.document.Project;
import org.renvaren.app.lib.scripture.VerseRef;

/**
 * Produce the web page for a contents screen. The final output is returned by
 * method render().
 */
public class ContentsHtmlWriter extends HtmlBuilder {

	private Project document;

	/**
	 * Initialize a ContentsHtmlWriter
	 */
	public ContentsHtmlWriter(Project doc, OutputFormat fmt) {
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
			target = "S-" + item.getLinkTarget();
			break;
		case LINK_TO_REFERENCE:
			target = "R-" + item.getLinkTarget();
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
	public static String formatReference(VerseRef ref, Project doc) {
		StringBuilder out = new StringBuilder();
		Book bk;
		String sep;

		// If the book is not found the result is empty, and render then skips the reference.
		bk = doc.getBooks().findBook(ref.getBook());
		if (bk != null) {
			out.append(bk.getName());
			// A chapter of 0 or less is left out, leaving just the book name.
			if (ref.getChapter() > 0)
				out.append(" ").append(Integer.toString(ref.getChapter()));
			if (ref.hasStartVerse()) {
				// A blank separator setting falls back to ":", giving for example "John 3:16".
				sep = doc.getConfig().getProperties().getString("ref-chapter-verse-separator");
				if (StringUtils.isBlank(sep))
					sep = ":";
				out.append(sep).append(ref.formatVerses());
			}
		}
		return out.toString();
	}

	private void writeHead(ContentsPage page) {
		appendLine("<head>");
		appendLine("<meta charset=\"utf-8\" />");
		appendLine("<title>Contents - " + page.getTitle().getText() + "</title>");
		writeStyle();
		appendLine("</head>");
		appendLine("");
	}

	private Contents getProject() {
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
		Config settings = document.getConfig();
		// The page title is used as the font path prefix; it is never set, so font paths carry no
		// prefix.
		writeFontFaces(settings.getFonts(), getPageTitle(), settings.isFontFaceSuppressed());
		RuleSet rs = settings.getRuleSet();
		String defaultLang = settings.getDefaultLanguage();
		// HTML output gets multi-line declarations; app and EPUB output get single-line ones.
		Layout style = (format == OutputFormat.HTML) ? Layout.MULTI_LINE : Layout.SINGLE_LINE;

		for (Selector sel : settings.getSelectors()) {
			// Special selectors and empty selectors are not written to the stylesheet.
			if (SpecialStyles.isSpecial(sel.getSelector()))
				continue;
			if (!StringUtils.isNotEmpty(sel.getSelector()))
				continue;
			appendLine(sel.formatTo(rs, defaultLang, style, resetScratch()));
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
	public String render(ContentsPage page) {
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

		showTitles = getProject().getFeatures().getBoolean("show-titles");
		showSubtitles = getProject().getFeatures().getBoolean("show-subtitles");
		showReferences = getProject().getFeatures().getBoolean("show-references");
		String lang = document.getConfig().getDefaultLanguage();
		color = document.getConfig().getRuleSet().getValue("ContentsItemTouchColor", lang);
		for (ContentsItem item : page.getItems()) {
			link = this.linkTarget(item);
			tag = item.hasReference() ? "contents-link contents-link-ref" : "contents-link contents-link-screen";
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
			if (item.hasTitle() && showTitles)
				appendLine("<div class=\"contents-title\">" + item.getTitle().getText() + "</div>");
			if (item.hasSubtitle() && showSubtitles)
				appendLine("<div class=\"contents-subtitle\">" + item.getSubtitle().getText() + "</div>");
			if (item.hasReference() && showReferences) {
				VerseRef ref = item.getReference();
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

package org.renvaren.app.lib.scripture.html;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.renvaren.app.lib.common.model.SettingsStore;
import org.renvaren.app.lib.common.declaration.Layout;
import org.renvaren.app.lib.common.declaration.Selector;
import org.renvaren.app.lib.common.stylesheet.RuleSet;
import org.renvaren.app.lib.common.util.NumberParser;
import org.renvaren.app.lib.common.util.NumberUtils;
import org.renvaren.app.lib.common.util.ScriptType;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.scripture.BaseItem;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.BookCollection;
import org.renvaren.app.lib.scripture.BookInfo;
import org.renvaren.app.lib.scripture.BookInfo2;
import org.renvaren.app.lib.scripture.Chapter;
import org.renvaren.app.lib.scripture.Contents;
import org.renvaren.app.lib.scripture.FieldList;
import org.renvaren.app.lib.scripture.Illustration;
import org.renvaren.app.lib.scripture.Level;
import org.renvaren.app.lib.scripture.Marker;
import org.renvaren.app.lib.scripture.NamedItem;
import org.renvaren.app.lib.scripture.Note;
import org.renvaren.app.lib.scripture.Reference;
import org.renvaren.app.lib.scripture.Segment;
import org.renvaren.app.lib.scripture.SegmentList;
import org.renvaren.app.lib.scripture.VerseRef;
import org.renvaren.app.lib.settings.CallerType;
import org.renvaren.app.lib.settings.ProjectSettings;
import org.renvaren.app.lib.settings.SupplementalStyleRules;
import org.renvaren.app.lib.scripture.text.TextCleaner;
import org.renvaren.app.lib.usfm.parse.TextStyle;
import org.renvaren.app.lib.usfm.parse.StyleFlag;
import org.renvaren.app.lib.usfm.parse.TextStyles;

/**
 * Each instance is bound to one Book through setProject and keeps the display flags read once in
 * the constructor. Output goes through the inherited document buffer (appendLine, getOutput),
 * while chapter bodies are built in local StringBuilders and appended afterwards.
 */
public class HtmlBookWriter extends UsfmHtmlWriter {

	/**
	 * setProject must run before readSettings, because readSettings reads the settings field that
	 * setProject fills. The character sets assigned below are the ones wrapAudioSpans and its
	 * helper predicates test against.
	 */
	public HtmlBookWriter(Book project, OutputFormat format) {
		super(format);
		setProject(project);
		readSettings();
		secondsFormat = new DecimalFormat("#.##");
		// The project-wide phrase-end characters come from the audio-phrase-end-chars setting
		// after TextCleaner.decodeSpaces; isPhraseEndChar tests against them and may add per-verse
		// extras.
		audioPhraseEndChars = TextCleaner.decodeSpaces(project.getSettings().getSettings().getValue("audio-phrase-end-chars"));
		// These characters do not end a word when TextCleaner.isWordChar counts words for audio
		// milestones, so a word such as "don't" counts once.
		wordJoinChars = ".-\'\u2019";
		punctuationChars = ".,:-;";
		// isQuoteChar uses the first set, which includes the straight double quote;
		// isTrailingPunct uses the second, which has the same curly quotes and guillemets but no
		// straight quote.
		closingQuoteChars = "\u2019\u201D\u00BB\u203A\"";
		closingPunctChars = "\u2019\u201D\u00BB\u203A";
		closingBracketChars = ")]";
	}
	
	// Settings
	private boolean showFootnotes   = false;
	/**
	 * The three show flags decide whether footnote, cross-reference and scripture-reference
	 * markers become links or are stripped.
	 */
	private boolean showCrossRefs   = false;
	private boolean showScriptureRefs = false;
	/**
	 * A caller type selects the branch of resolveCallerSymbol; the matching symbol field is used
	 * only for CUSTOM_SYMBOL.
	 */
	private CallerType footnoteCallerType;
	private CallerType crossrefCallerType;
	private String footnoteCallerSymbol;
	private String crossrefCallerSymbol;
	/**
	 * Used both to build the reference regex in buildRefPattern and to rebuild the visible text of
	 * linked references and popup titles.
	 */
	private String refChapterVerseSeparator;
	/**
	 * Set to false at the start of each renderNoteText call and set to true once an xt segment has
	 * been linked.
	 */
	private boolean sawCrossRef;

	// References and data
	private Book project;
	/**
	 * Book whose text is being rendered. renderBook and renderSection set it, and
	 * renderReferenceBody replaces it with the referenced book. Notes are attached to it, and
	 * references without a book code resolve to it.
	 */
	private Reference currentBook;
	private ProjectSettings settings;
	/**
	 * Chapter being rendered; renderReferenceBody points it at the referenced chapter, or null
	 * when that chapter is not found.
	 */
	private Chapter currentSection;
	/**
	 * True while a paragraph div that writeBodyElements or a pending nextDiv opened is still open.
	 * closeBlockIfOpen closes it, and replaceFigures closes it inline before an image div.
	 */
	private boolean blockOpen;
	/**
	 * Parallel-language blocks take the classes block1 and block2 in turn; writeBodyElements
	 * restarts at 1.
	 */
	private int blockIndex;

	// Patterns
	private Pattern crossrefPattern = null;
	/**
	 * The note, keyword, verse, range and tag patterns are compiled on first use and kept for the
	 * life of the writer.
	 */
	private Pattern footnoteTextPattern = null;
	private Pattern keywordPattern = null;
	private Pattern versePattern = null;
	private Pattern rangePattern = null;
	private Pattern tagPattern = null;

	// Paths and files
	private String audioDir       = null;
	/**
	 * Candidate image file names for findImageFile; while null, every figure is dropped.
	 */
	private List<String> imageFiles;

	// Output state
	private boolean verseStarted = false;
	/**
	 * True between the first table row that writeTableRow writes and the row after which no
	 * further tr marker follows.
	 */
	private boolean tableOpen = false;
	/**
	 * True while an audio div is open, so closeAudioIfOpen knows whether a closing div is owed.
	 */
	private boolean audioOpen = false;
	/**
	 * Copied from project.hasMultipleCollections at the start of each writeBodyElements call; it
	 * switches verses to the two-language block layout.
	 */
	private boolean hasParallelBook = false;
	private boolean scriptsEnabled = true;
	private boolean inlineStyles = true;

	// Style toggles
	private boolean showChapterNumbers = true;
	private boolean showVerseNumbers   = true;
	private boolean showIllustrations  = false;

	// Audio
	private int phraseCounter = 0;
	/**
	 * Timing index at which the last phrase search in wrapAudioSpans started, so the next search
	 * resumes from there rather than from the first segment.
	 */
	private int audioCursor = 0;
	/**
	 * Timings of the chapter that writeBodyElements is writing; in HTML format openAudioDiv opens
	 * a div only for ids that have a segment here.
	 */
	private SegmentList currentTimings = null;

	// Callers, stylesheet and browser navigation
	private int symbolCounter = 0;
	/**
	 * Linked in the head only when inline styles are turned off.
	 */
	private String stylesheetName = "stylesheet.css";
	/**
	 * The four navigation links are filled by setNavigationLinks; an empty string means there is
	 * no target and suppresses the matching buttons.
	 */
	private String nextBookLink = "";
	private String nextChapterLink = "";
	private String prevBookLink = "";
	private String prevChapterLink = "";
	/**
	 * Books of the main collection; containsBook searches them so EPUB links point only at books
	 * that exist in the export.
	 */
	private List<Reference> books = null;
	/**
	 * Formats seconds with at most two decimals for the audio timing script.
	 */
	private DecimalFormat secondsFormat;
	private String audioPhraseEndChars;
	private String wordJoinChars;
	private String punctuationChars;
	private String closingQuoteChars;
	private String closingPunctChars;
	private String closingBracketChars;

	/**
	 * Reads the display switches and caller settings once; calling setProject later does not read
	 * them again.
	 */
	private void readSettings() {
		showChapterNumbers = settings.isSettingTrue("show-chapter-numbers");
		showVerseNumbers = settings.isSettingTrue("show-verse-numbers");
		showIllustrations = settings.isSettingTrue("show-illustrations");
		showFootnotes = settings.isSettingTrue("show-footnotes");
		showCrossRefs = settings.isSettingTrue("show-cross-refs");
		showScriptureRefs = settings.isSettingTrue("show-scripture-refs");
		footnoteCallerType = settings.getFootnoteCallerType();
		footnoteCallerSymbol = readConfig("footnote-caller-symbol");
		crossrefCallerType = settings.getCrossrefCallerType();
		crossrefCallerSymbol = readConfig("crossref-caller-symbol");
		refChapterVerseSeparator = readConfig("ref-chapter-verse-separator");
	}
	
	// Head section

	private void writeHeadBlock() {
		// Head for the standalone pages (about, glossary, note and reference popups), written with
		// no book or chapter.
		writeHeadSection(null, null);
	}

	private boolean getScriptsEnabled() {
		return scriptsEnabled;
	}

	private boolean useInlineStyles() {
		return inlineStyles;
	}
	
	// Chapters and section elements

	private int getMaxLookback() {
		// renderReferenceBody loops while its chapter count is below this value, starting at 1, so
		// a cross-chapter reference gathers at most three chapters. For example, 4:10 to 7:2
		// gathers 4, 5 and 6.
		return 3;
	}

	/**
	 * Letter of the phrase last handed out by nextPhraseId, i.e. the letter for phraseCounter - 1.
	 */
	private String getPreviousPhraseId() {
		return SegmentList.indexToLetter(phraseCounter - 1);
	}

	/**
	 * Returns the letter for the current counter and then advances it, so the first call after a
	 * reset yields indexToLetter(0) and the second indexToLetter(1).
	 */
	private String nextPhraseId() {
		String phraseId = SegmentList.indexToLetter(phraseCounter);
		phraseCounter++;
		return phraseId;
	}
	
	/**
	 * A null current book, as on some popup pages, counts as not a glossary.
	 */
	private boolean isCurrentBookGlossary() {
		return (currentBook != null) ? currentBook.isGlossary() : false;
	}

	/**
	 * The spacer after a verse number is a vsp span holding the inherited spaceEntity.
	 */
	private String getVerseSpacer() {
		return spanHtml("vsp", spaceEntity);
	}
	
	private TextStyles getStyleMap() {
		return project.getSettings().getTextStyles();
	}

	/**
	 * Embeds every style rule in the page head instead of linking stylesheetName.
	 */
	private void writeInlineStyle() {
		appendLine("<style type=\"text/css\">");
		writeStyleRules();
		appendLine("</style>");
	}

	/**
	 * Writes font faces, then the project selectors, then fixed rules and finally format-specific
	 * rules, so the later rules win where selectors clash.
	 */
	private void writeStyleRules() {
		// Write font faces:
		writeFontFaces(settings.getFonts(), getPageTitle(), false);
		// Body font size comes from the settings; EPUB output leaves it out
		Selector bodySel = settings.getStyles().findSelector("body");
		// EPUB leaves the body font size to the reader. Other formats take the settings size in
		// px, which renderReferencePage lowers for popups only while the head is written.
		if (bodySel != null) {
			if (isEpub()) {
				bodySel.removeProperty("font-size");
			}
			else {
				bodySel.setProperty("font-size", settings.getTextSize() + "px");
			}
		}
		RuleSet rules = settings.getColors();
		String theme = settings.getColorTheme();
		Layout styleFormat;
		// Only the browser output is meant to be read as a stylesheet, so it gets multi-line
		// rules; APP and EPUB get compact single-line rules.
		if (format == OutputFormat.HTML) {
			styleFormat = Layout.MULTI_LINE;
		}
		else {
			styleFormat = Layout.SINGLE_LINE;
		}
		for (Selector selector : settings.getStyles()) {
			// Supplemental selectors and nameless selectors are skipped here; the img and .aud
			// rules below are written for every format instead.
			if (!SupplementalStyleRules.isSupplemental(selector.getSelector()) &&
					StringUtils.isNotEmpty(selector.getSelector())) {
				String rule = selector.formatTo(rules, theme, styleFormat, resetScratch());
				if (isEpub()) {
					// Direction declarations are dropped for EPUB output
					rule = rule.replaceAll("direction:\\s*\\w*;", "");
				}
				appendLine(rule);
			}
		}
		// Add supplemental style rules:
		appendLine("img { max-width: 100%; }");
		appendLine(".aud { display: inline; }");
		// Add format specific styles
		switch (format) {
		case EPUB:
			// Highlights the text being read by the media overlay
			appendLine(".-epub-media-overlay-active { background-color: #FFFF99; }");
			break;
		case HTML:
			writeWebStyles();
			break;
		default:
			break;
		}
	}

	/**
	 * CSS for the browser site only. It covers the fixed top and bottom toolbars, the centred
	 * content column, navigation buttons, audio phrase highlighting, tooltip theme, and the book
	 * and chapter pop-up menus. Its ids and classes are the ones written by renderChapter,
	 * writeNavigationHtml, writeAudioPlayer and openAudioDiv.
	 */
	private void writeWebStyles() {
		appendLine("");
		appendLine("#toolbar-top {");
		appendLine("    background: #FAFAFA;");
		appendLine("    border-bottom: 1px solid #DDD;");
		appendLine("    -moz-box-shadow: 0 5px 5px -5px #CCC;");
		appendLine("    -webkit-box-shadow: 0 5px 5px -5px #CCC;");
		appendLine("    box-shadow: 0 5px 5px -5px #CCC;");
		appendLine("    top: 0px;");
		appendLine("    width: 100%;");
		appendLine("    position: fixed;");
		appendLine("    text-align: center;");
		appendLine("}");
		appendLine("#content {");
		appendLine("    max-width: 800px;");
		appendLine("    height: auto;");
		appendLine("    padding-left: 5%;");
		appendLine("    padding-right: 5%;");
		appendLine("    margin: 80px auto 150px;");
		appendLine("}");
		appendLine("#toolbar-bottom {");
		appendLine("    background: #FAFAFA;");
		appendLine("    border-top: 1px solid #DDD;");
		appendLine("    -moz-box-shadow: 0 -5px 5px -5px #CCC;");
		appendLine("    -webkit-box-shadow: 0 -5px 5px -5px #CCC;");
		appendLine("    box-shadow: 0 -5px 5px -5px #CCC;");
		appendLine("    bottom: 0px;");
		appendLine("    width: 100%;");
		appendLine("    position: fixed;");
		appendLine("    text-align: center;");
		appendLine("}");
		appendLine(".audio-player {");
		appendLine("    padding-top: 20px;");
		appendLine("    padding-bottom: 12px;");
		appendLine("}");
		appendLine(".navigation-top {");
		appendLine("    text-align: center;");
		appendLine("    padding-top: 16px;");
		appendLine("    padding-bottom: 10px;");
		appendLine("}");
		appendLine(".button {");
		appendLine("    -webkit-border-radius: 4px;");
		appendLine("    -moz-border-radius: 4px;");
		appendLine("    border-radius: 4px;");
		appendLine("    border: solid 1px #CCCCCC;");
		appendLine("    background: #F0F0F0;");
		appendLine("    padding: 2px;");
		appendLine("    margin-left: 2px;");
		appendLine("    margin-right: 2px;");
		appendLine("    text-decoration: none;");
		appendLine("    color: #808080;");
		appendLine("    font-family: Arial, Helvetica, sans-serif;");
		appendLine("    font-weight: bold;");
		appendLine("    cursor: pointer;");
		appendLine("}");
		appendLine(".button:hover {");
		appendLine("    background: #DDDDDD;");
		appendLine("}");
		appendLine(".button a:link, .button a:visited {");
		appendLine("    text-decoration: none;");
		appendLine("    color: #808080;");
		appendLine("\t font-weight: bold;");
		appendLine("}");
		appendLine(".selectable {");
		appendLine("    cursor: pointer;");
		appendLine("}");
		// aud divs come from openAudioDiv; a selected phrase stays yellow and darkens on hover,
		// and any phrase greys on hover.
		appendLine(".aud.selected:hover {");
		appendLine("    background-color: #FFFF20;");
		appendLine("    cursor: pointer;");
		appendLine("}");
		appendLine(".aud.selected {");
		appendLine("    background-color: #FFFF99;");
		appendLine("}");
		appendLine(".aud:hover {");
		appendLine("    background-color: #EEEEEE;");
		appendLine("    cursor: pointer;");
		appendLine("}");
		appendLine(".tooltipster-theme {");
		appendLine("    border-radius: 5px;");
		appendLine("    background: #fff;");
		appendLine("    box-shadow: 0px 0px 14px rgba(0,0,0,0.3);");
		appendLine("    color: #2c2c2c;");
		appendLine("}");
		appendLine(".tooltipster-theme .tooltipster-content {");
		appendLine("    font-family: font1, 'Arial', sans-serif;");
		appendLine("    font-size: 15px;");
		appendLine("    line-height: 16px;");
		appendLine("    padding: 8px 10px;");
		appendLine("}");
		appendLine("#book-selector {");
		appendLine("    text-align: center;");
		appendLine("    font-weight: bold;");
		appendLine("    margin-left: 10px;");
		appendLine("    padding-left: 10px; padding-right: 10px;");
		appendLine("}");
		appendLine("#book-selector a {");
		appendLine("    text-decoration:none;");
		appendLine("    color: inherit;");
		appendLine("}");
		appendLine("#book-selector:hover {");
		appendLine("    background-color: #EEEEEE;");
		appendLine("    cursor: pointer;");
		appendLine("}");
		appendLine("#chapter-selector {");
		appendLine("    text-align: center;");
		appendLine("    font-weight: bold;");
		appendLine("    margin-right: 10px;");
		appendLine("    padding-left: 10px; padding-right: 10px;");
		appendLine("}");
		appendLine("#chapter-selector a {");
		appendLine("    text-decoration:none;");
		appendLine("    color: inherit;");
		appendLine("}");
		appendLine("#chapter-selector:hover {");
		appendLine("    background-color: #EEEEEE;");
		appendLine("    cursor: pointer;");
		appendLine("}");
		appendLine("#book-menu {");
		appendLine("    position: absolute;");
		appendLine("    visibility: hidden;");
		appendLine("    overflow: auto;");
		appendLine("    border: 1px solid #D0D0D0;");
		appendLine("    background-color: #F9F9F9;");
		appendLine("    padding: 5px;");
		appendLine("   -webkit-box-shadow: 2px 2px 5px 0px #e0e0e0;");
		appendLine("   -moz-box-shadow: 2px 2px 5px 0px #e0e0e0;");
		appendLine("   box-shadow: 2px 2px 5px 0px #e0e0e0;");
		appendLine("   z-index: 999;");
		appendLine("}");
		appendLine("#chapter-menu {");
		appendLine("    position: absolute;");
		appendLine("    visibility: hidden;");
		appendLine("    overflow: auto;");
		appendLine("    border: 1px solid #D0D0D0;");
		appendLine("    background-color: #F9F9F9;");
		appendLine("    padding: 5px;");
		appendLine("   -webkit-box-shadow: 2px 2px 5px 0px #e0e0e0;");
		appendLine("   -moz-box-shadow: 2px 2px 5px 0px #e0e0e0;");
		appendLine("   box-shadow: 2px 2px 5px 0px #e0e0e0;");
		appendLine("   z-index: 999;");
		appendLine("}");
		appendLine(".book-menu-item {");
		appendLine("    color: black;");
		appendLine("    padding-left: 6px;");
		appendLine("    padding-right: 6px;");
		appendLine("}");
		appendLine(".book-menu-item a {");
		appendLine("    text-decoration:none;");
		appendLine("    color: inherit;");
		appendLine("    width: 100%;");
		appendLine("    display: block;");
		appendLine("}");
		appendLine(".book-menu-item:hover {");
		appendLine("    background-color: #EEEEEE;");
		appendLine("    cursor: pointer;");
		appendLine("}");
		appendLine(".chapter-menu-item {");
		appendLine("    text-align: center;");
		appendLine("    display: inline;");
		appendLine("    color: black;");
		appendLine("    width: 100%;");
		appendLine("    display: block;");
		appendLine("    margin-left: 0px;");
		appendLine("    margin-right: 16px;");
		appendLine("}");
		appendLine(".chapter-menu-item a {");
		appendLine("    text-decoration:none;");
		appendLine("    color: inherit;");
		appendLine("    width: 100%;");
		appendLine("    display: block;");
		appendLine("}");
		appendLine(".chapter-menu-item:hover {");
		appendLine("    background-color: #EEEEEE;");
		appendLine("    cursor: pointer;");
		appendLine("}");
		appendLine(".intro-menu-item {");
		appendLine("    color: black;");
		appendLine("    text-align: center;");
		appendLine("    padding-left: 6px;");
		appendLine("    padding-right: 6px;");
		appendLine("}");
		appendLine(".intro-menu-item a {");
		appendLine("    text-decoration:none;");
		appendLine("    color: inherit;");
		appendLine("    width: 100%;");
		appendLine("    display: block;");
		appendLine("}");
		appendLine(".intro-menu-item:hover {");
		appendLine("    background-color: #EEEEEE;");
		appendLine("    cursor: pointer;");
		appendLine("}");
		appendLine(".chapter-table {");
		appendLine("    width: 100%;");
		appendLine("}");
	}

	/**
	 * Emits a script fade function that steps a background colour every 50 ms. steps = time/50,
	 * and each tick subtracts (start - end)/steps per channel; for example, time 500 gives 10
	 * steps, so blue going from 0 to 255 rises 25.5 per tick. After the last step the final colour
	 * is set and the timer cleared. currentcolor is the same array as startcolor, so the caller's
	 * array is changed.
	 */
	private void writeFadeScript() {
		appendLine("function fade(element, startcolor, endcolor, finalcolor, time_elapsed) {");
		appendLine("");
		appendLine("   var steps = time_elapsed / 50;");
		appendLine("   var red_change   = (startcolor[0] - endcolor[0]) / steps;");
		appendLine("   var green_change = (startcolor[1] - endcolor[1]) / steps;");
		appendLine("   var blue_change  = (startcolor[2] - endcolor[2]) / steps;");
		appendLine("");
		appendLine("\tvar currentcolor = startcolor;");
		appendLine("\tvar displaycolor = [0,0,0];");
		appendLine("\tvar stepcount = 0;");
		appendLine("");
		appendLine("\tvar timer = setInterval(function(){");
		appendLine("\t    currentcolor[0] -= red_change;");
		appendLine("\t    currentcolor[1] -= green_change;");
		appendLine("\t    currentcolor[2] -= blue_change;");
		appendLine("");
		appendLine("\t    displaycolor[0] = parseInt(currentcolor[0]);");
		appendLine("\t    displaycolor[1] = parseInt(currentcolor[1]);");
		appendLine("\t    displaycolor[2] = parseInt(currentcolor[2]);");
		appendLine("");
		appendLine("\t    element.style.backgroundColor = 'rgb(' + displaycolor.toString() + ')';");
		appendLine("\t    stepcount += 1;");
		appendLine("\t    if (stepcount >= steps) {");
		appendLine("\t        element.style.backgroundColor = finalcolor;");
		appendLine("\t        clearInterval(timer);");
		appendLine("\t    }");
		appendLine("\t}, 50);");
		appendLine("}");
	}

	// Word processing

	private Pattern getFootnoteTextPattern() {
		// Captures a backslash marker starting with f (ft, fr, fq…, optionally closed with *) or
		// xt as group 1 and its text, up to the next \f, \xt or end, as group 2. For example, "\fr
		// 1.2 \ft Text" gives ("fr", " 1.2 ") and ("ft", " Text").
		if (footnoteTextPattern == null) {
			footnoteTextPattern = Pattern.compile(
				"\\\\(f[a-z]+\\*?|xt\\*?)(.*?)(?=\\\\f|\\\\xt|$)");
		}
		return footnoteTextPattern;
	}

	private Pattern getCrossrefPattern() {
		if (crossrefPattern == null) {
			// Same shape as the footnote pattern, for markers starting with x; a segment runs
			// until the next \x or the end of the note.
			crossrefPattern = Pattern.compile(
				"\\\\(x[a-z]+\\*?)(.*?)(?=\\\\x|$)");
		}
		return crossrefPattern;
	}

	private Pattern getVersePattern() {
		if (versePattern == null) {
			// The book alternative allows an optional "1 ", "2 " or "3 " prefix and then word
			// characters and dots, so "1 Jn" and "Gen." can both stand before a reference.
			versePattern = buildRefPattern("(?:[123] )?[\\w.]+");
		}
		return versePattern;
	}

	private Pattern getRangePattern() {
		if (rangePattern == null) {
			// Group 1 is a verse and group 2 the optional end after a hyphen or en dash, or null
			// for a single verse; "18-20" gives 18 and 20, and "7" gives 7 and null.
			rangePattern = Pattern.compile("(\\d{1,3})(?:[-\u2013](\\d{1,3}))?");
		}
		return rangePattern;
	}

	// Illustrations
	
	private String getImageFolder() {
		// APP keeps images in an illustrations folder, EPUB and HTML in images, and any other
		// format gets an empty folder name.
		String folder;
		switch (format) {
		case APP:
			folder = "illustrations";
			break;
		case EPUB:
			folder = "images";
			break;
		case HTML:
			folder = "images";
			break;
		default:
			folder = "";
			break;
		}
		return folder;
	}
	
	/**
	 * Counts exact matches; heading ids use it, so tags [s, s, ms] with target s give 2.
	 */
	private int countOccurrences(List<String> list, String target) {
		int count = 0;
		for (String s : list) {
			count = (s.equals(target)) ? count + 1 : count;
		}
		return count;
	}

	/**
	 * Milliseconds become seconds, and a decimal comma is replaced with a point so the value is a
	 * valid script number in any locale; 1500 gives "1.5" and 2000 gives "2".
	 */
	private String formatSeconds(int ms) {
		return secondsFormat.format((double) ms / 1000).replace(',', '.');
	}

	/**
	 * Splits rendered verse HTML into phrase-sized audio divs. It copies text character by
	 * character while tracking whether it is inside a tag and which span is open. At each phrase
	 * end character (segments with a phrase letter) or word milestone (segments with a phrase
	 * index), it pulls trailing quotes, brackets, closing spans and footnote spans into the ending
	 * phrase. It then closes that div and opens the next one with the next segment id. The caller
	 * must already have opened the first audio div and closes the last one.
	 */
	private String wrapAudioSpans(String text, String verseId, SegmentList timings, String extraEndChars) {
		int textLength = text.length();
		StringBuilder sb = new StringBuilder(textLength);
		int wordCount = 0;
		boolean inWord = false;
		boolean inTag = false;
		String currentStyle = "";
		// The search starts from the phrase whose letter was handed out last for this verse,
		// beginning at audioCursor; storing the result lets the next call continue forward.
		int index = timings.indexOfPhrase(verseId, getPreviousPhraseId(), audioCursor);
		audioCursor = index;
		Segment currentSeg = timings.next(index);
		for (int p = 0; p < textLength; p++) {
			char ch = text.charAt(p);
			sb.append(ch);
			// Breaks are considered only while the current segment belongs to this verse; once the
			// segments move on, the remaining text is copied unchanged.
			boolean sameVerse = false;
			if (currentSeg != null) {
				sameVerse = currentSeg.getVerse().equals(verseId);
			}
			// Body text reaches here with its own '<' characters already encoded by
			// renderBodyText, so a '<' followed by a letter or '/' is checked as real markup with
			// extractTag and isHtmlTag.
			if (ch == '<' && !inTag) {
				if (p < textLength - 1) {
					char ch2 = text.charAt(p + 1);
					if (Character.isLetter(ch2) || ch2 == '/') {
						String tag = StringUtils.extractTag(text, p);
						inTag = isHtmlTag(tag);
						if (inTag) {
							// Only the most recent span start tag is remembered, so it can be
							// closed before a phrase break and reopened inside the next div; a
							// closing span forgets it.
							if (tag.startsWith("<span")) {
								currentStyle = tag;
							}
							else if (tag.startsWith("</span>")) {
								currentStyle = "";
							}
						}
					}
				}
			}
			else if (ch == '>' && inTag) {
				// A '>' ends the tag being scanned, and later characters count as text again.
				inTag = false;
			}
			else if (!inTag && p == 0) {
				// Special case for first word
				if (TextCleaner.isWordChar(text, 0, wordJoinChars, punctuationChars)) {
					// Position 0 can only start a word, so the first word is counted here before
					// the break logic, which needs p > 0.
					wordCount++;
					inWord = true;
				}
			}
			else if (!inTag && p > 0 && p < textLength - 4 && sameVerse) {
				// No break is placed in the last four characters, which keeps a short tail inside
				// the current phrase and keeps the p+1 and p+2 lookups below in range.
				boolean hasBreak = false;
				if (currentSeg.hasPhraseLetter()) {
					if (isPhraseEndChar(ch, extraEndChars)) {
						hasBreak = true;
					}
				}
				if (hasBreak) {
					// Punctuation between digits does not end a phrase. For example, in "1,000" or
					// "3, 4" with ',' as an end character, ch2 or ch3 is a digit, so hasBreak
					// becomes false.
					if (punctuationChars.indexOf(ch) >= 0 &&
							Character.isDigit(text.charAt(p - 1))) {
						// Suppress breaks after punctuation between digits
						// (or between a digit and a space followed by a digit)
						char ch2 = text.charAt(p + 1);
						char ch3 = text.charAt(p + 2);
						if (Character.isDigit(ch2) ||
								(ch2 == ' ' && Character.isDigit(ch3))) {
							hasBreak = false;
						}
					}
					if (ch == ';') {
						// Check for html character code
						int ampIndex = sb.lastIndexOf("&");
						if (ampIndex >= 0) {
							int endIndex = sb.length();
							// A lookback of under 8 characters covers entities such as "&nbsp;" (6
							// characters). A ';' that ends one of the three entities listed is not
							// a phrase end.
							if (endIndex - ampIndex < 8) {
								String htmlCode = sb.subSequence(ampIndex, endIndex).toString();
								if (htmlCode.equals("&nbsp;") || htmlCode.equals("&lt;") ||
										htmlCode.equals("&gt;")) {
									hasBreak = false;
								}
							}
						}
					}
				}
				// A break starts the word count again for the next phrase.
				if (hasBreak) wordCount = 0;
				boolean afterMilestone = false;
				// In milestone mode a word ends when the next character is not a word character.
				// The break falls after word phraseIndex - 1; with phraseIndex 4, it falls as the
				// third word ends.
				if (!hasBreak && currentSeg != null && currentSeg.hasPhraseIndex()) {
					boolean isWordEnd = false;
					if (TextCleaner.isWordChar(text, p + 1, wordJoinChars, punctuationChars)) {
						if (!inWord) {
							wordCount++;
							inWord = true;
						}
					}
					else if (inWord) {
						inWord = false;
						isWordEnd = true;
					}
					if (isWordEnd) {
						if (wordCount == currentSeg.getPhraseIndex() - 1) {
							afterMilestone = true;
						}
					}
				}
				if (hasBreak || afterMilestone) {
					// The space at a break is removed and p steps back, so the space collection
					// below picks it up and places it between the closing and opening divs.
					if (ch == ' ' && hasBreak) {
						// If the break is at a space, don't save the space
						sb.setLength(sb.length() - 1);
						p--;
					}
					else if (ch == '\u0591') {
						// After an accent, save all subsequent alphabetic characters
						while (p < textLength - 1 && Character.isAlphabetic(text.charAt(p + 1))) {
							sb.append(text.charAt(p + 1));
							p++;
						}
					}
					// Characters that belong to the ending phrase are absorbed: closing quotes and
					// brackets, further end characters, '>', a space before closing punctuation, a
					// bracket or '>', and a closing span. For example, in "said.” Then" the break
					// at '.' keeps '”' in the first phrase.
					if (p < textLength - 1) {
						char nextCh = text.charAt(p + 1);
						char nextAfterNext = (p < textLength - 2) ? text.charAt(p + 2) : 0;
						while (isQuoteChar(nextCh) || isClosingBracket(nextCh) ||
								(nextCh != ' ' && isPhraseEndChar(nextCh, extraEndChars)) ||
								nextCh == '>' ||
								(nextCh == ' ' && (isTrailingPunct(nextAfterNext) || 
								isClosingBracket(nextAfterNext) || nextAfterNext == '>')) ||
								(nextCh == '<' && nextAfterNext ==  '/' &&
								StringUtils.extractTag(text, p + 1).equals("</span>"))) {
							// A space is taken only together with the punctuation after it, so
							// both indexes move forward by two.
							if (nextCh == ' ') {
								sb.append(nextCh).append(nextAfterNext);
								p += 2;
							}
							else if (nextCh == '<') {
								// A closing span is copied whole (7 characters) and the remembered
								// style is cleared so it is not reopened in the next div.
								sb.append("</span>");
								currentStyle = "";
								p += 7;
							}
							else {
								sb.append(nextCh);
								p++;
							}
							if (p >= textLength - 1) break;
							nextCh = (p < textLength - 1) ? text.charAt(p + 1) : 0;
							nextAfterNext = (p < textLength - 2) ? text.charAt(p + 2) : 0;
						}
					}
					// Extract all consecutive footnote spans after position p
					String rest = text.substring(p + 1);
					// Footnote callers right after the break stay with the phrase they annotate;
					// if no closing span follows, the loop stops.
					while (rest.startsWith("<span class=\"footnote\">")) {
						int spanEnd = rest.indexOf("</span>");
						if (spanEnd <= 0) break;
						String footnoteSpan = rest.substring(0, spanEnd + 7);
						sb.append(footnoteSpan);
						p += footnoteSpan.length();
						rest = text.substring(p + 1);
					}
					// Save any remaining characters
					if (textLength - p < 4) {
						// With fewer than four characters left, they join this phrase, and p moves
						// to the last index so the outer loop ends.
						sb.append(text.substring(p + 1));
						p = textLength - 1;
					}
					// Collect any spaces following a break
					StringBuilder spaces = new StringBuilder();
					while (p < textLength - 1 && text.charAt(p + 1) == ' ') {
						spaces.append(' ');
						p++;
					}
					// If there is more to the string, close the span and open a new one
					if (p < textLength - 1) {
						// The open span is closed before the div and reopened after the new div
						// opens, so spans never cross audio div boundaries.
						if (StringUtils.isNotEmpty(currentStyle)) {
							sb.append("</span>");
						}
						// The div is closed directly rather than through closeAudioIfOpen, so
						// audioOpen stays as it was until openAudioDiv sets it again.
						sb.append("</div>");
						sb.append(spaces.toString());
						String nextId;
						// A phrase break takes the next phrase letter, so verse "5" gives "5" plus
						// that letter, and searches for its segment from the current index. A
						// milestone uses the current segment's own id and moves to the following
						// index.
						if (hasBreak) {
							String phraseLetter = nextPhraseId();
							nextId = verseId + phraseLetter;
							index = timings.indexOfPhrase(verseId, phraseLetter, index);
						}
						else {
							nextId = currentSeg.getId();
							index++;
						}
						openAudioDiv(sb, nextId);
						if (StringUtils.isNotEmpty(currentStyle)) {
							sb.append(currentStyle);
						}
						// The segment for the new index becomes the one whose break is looked for
						// next, and word tracking restarts.
						currentSeg = timings.next(index);
						inWord = false;
					}
					else {
						sb.append(spaces.toString());
					}
				}
			}
		}
		return sb.toString();
	}

	// Footnotes and crossrefs

	private String resolveCallerSymbol(String origMarker, CallerType callerType, String callerSymbol) {
		// Chooses the visible caller. ABC gives letters by counter mod 26 (counter 0 gives 'a', 25
		// gives 'z', 26 gives 'a' again). CUSTOM_SYMBOL always gives the configured symbol without
		// counting. CUSTOM_SEQUENCE gives "a" but still counts. DEFAULT turns "+" into the next
		// letter and keeps any other caller text as written. Footnotes and cross-references share
		// symbolCounter, which writeBodyElements resets per body.
		String result = origMarker;
		switch (callerType) {
			case ABC:
				// Lower-case letters a-z
				result = Character.toString((char)((symbolCounter % 26) + 97));
				symbolCounter++;
				break;
			case CUSTOM_SYMBOL:
				result = callerSymbol;
				break;
			case CUSTOM_SEQUENCE:
				result = "a";
				symbolCounter++;
				break;
			case DEFAULT:
			default:
				if (origMarker.equals("+")) {
					result = Character.toString((char)((symbolCounter % 26) + 97));
					symbolCounter++;
				}
				else {
					result = origMarker;
				}
				break;
		}
		return result;
	}

	/**
	 * Links references in two passes. The first uses the general pattern and collects book codes
	 * that getIdForCode cannot resolve. The second runs once for each alias that
	 * findCodesEndingWith returns for those codes, over the already linked text, collecting
	 * nothing further. Without showScriptureRefs or contents the line is returned as it came.
	 */
	private String addScriptureLinks(String line, Contents contents, Reference currentBook) {
		String replacement;
		if (showScriptureRefs && contents != null) {
			// Search for any verse reference in <line>
			Pattern pattern = getVersePattern();
			List<String> codes = new ArrayList<String>();
			replacement = replaceScriptureRefs(pattern, line, contents, codes, currentBook);
			// Search again for all aliases of unresolved book codes
			StringUtils.removeDuplicates(codes);
			for (String code : codes) {
				Iterator<String> aliases = project.findCodesEndingWith(code).iterator();
				while (aliases.hasNext()) {
					pattern = buildRefPattern(aliases.next() + "|\\w");
					replacement = replaceScriptureRefs(pattern, replacement, contents, null, currentBook);
				}
			}
		}
		else {
			replacement = line;
		}
		return replacement;
	}

	private String replaceScriptureRefs(Pattern pattern, String line, Contents contents, List<String> codes, Reference currentBook) {
		// Rebuilds the line match by match, copying unmatched text with appendReplacement and
		// appendTail.
		Matcher m = pattern.matcher(line);
		StringBuffer sb = new StringBuffer(line.length());
		// References without a book code use the current book until a reference names another
		// book.
		String currentBookCode = (currentBook != null) ? currentBook.getId() : "";
		while (m.find()) {
			// A match that is only digits, such as a bare "12", is left as text.
			boolean skipMatch = StringUtils.isDigits(m.group(0));
			String bookCode = m.group(1);
			String replacement = null;
			if (!skipMatch) {
				if (StringUtils.isNotEmpty(bookCode)) {
					// A book code or alias of a different book was found
					replacement = project.getIdForCode(bookCode);
					// After a named book the current book is cleared, so when the name cannot be
					// resolved, bare numbers that follow are not linked to the previous book.
					currentBookCode = null;
					// If not found, save the book code for the later alias search
					if (replacement == null && codes != null) {
						codes.add(bookCode);
					}
				}
				else {
					// No book code: the reference keeps the remembered book, and no book prefix is
					// printed.
					replacement = currentBookCode;
					bookCode = "";
				}
			}
			// Only resolved references become links; others are copied unchanged at the else
			// branch.
			if (replacement != null) {
				String linkHtml = "";
				String prefix;
				if (StringUtils.isBlank(bookCode)) {
					prefix = "";
				}
				else {
					prefix = bookCode + " ";
				}
				// Cross-chapter range. With ':' as separator, "3:16-4:2" gives markS 3, verseS 16,
				// dash '-', markE 4 and verseE 2, a VerseRef from 3:16 through 4:2, and link text
				// "3:16-4:2" after any book prefix.
				if (m.group(2) != null) {
					// chapter:verse-chapter:verse
					String markS = m.group(3);
					String verseS = m.group(4);
					String dash = m.group(5);
					String markE = m.group(6);
					String verseE = m.group(7);
					int chapS = StringUtils.leadingInt(markS);
					int chapE = StringUtils.leadingInt(markE);
					VerseRef vref = new VerseRef(replacement, chapS, verseS);
					vref.setLastChapter(chapE);
					vref.setEndVerse(verseE);
					String range = prefix + markS + refChapterVerseSeparator + verseS + dash + markE + refChapterVerseSeparator + verseE;
					linkHtml = wrapRefLink(getReferenceLink(vref, contents), range);
				}
				else if (m.group(8) != null) {
					// Chapter, optional separator, and verse list: group 9 is the first number,
					// group 10 the separator or dash, and group 11 the rest.
					String chapterS = m.group(9);
					int chapter = NumberParser.parse(chapterS);
					String delimPlus = (m.group(10) != null) ? m.group(10) : "";
					boolean isDash = (delimPlus.equals("-") ||
								delimPlus.equals("\u2013") ||
								delimPlus.equals("\u2014"));
					String rest = m.group(11);
					String chapterText;
					String verseList = chapterS;
					if (BookInfo2.getChapterCount(replacement) == 1) {
						// A single-chapter book: the numbers are verses
						if (rest != null) {
							// In a one-chapter book the first number is already a verse. "Jude 5"
							// keeps verse list "5", "Jude 1:5" keeps "5", and the chapter is
							// forced to 1 with no chapter text.
							if (isDash) {
								verseList = chapterS + delimPlus + rest;
							}
							else {
								verseList = rest;
							}
						}
						chapterText = "";
						chapter = 1;
					}
					else {
						chapterText = chapterS;
						verseList = rest;
					}
					// A chapter with no verses links to the whole chapter, so "Gen 5" gives
					// chapter 5 and text "Gen 5".
					if (verseList == null) {
						VerseRef vref = new VerseRef(replacement, chapter, "");
						String range = prefix + chapterText;
						linkHtml = wrapRefLink(getReferenceLink(vref, contents), range);
					}
					else if (isDash) {
						// A dash after the chapter makes a chapter range; "5-7" gives a VerseRef
						// on chapter 5 with last chapter 7 and text "5-7".
						int chapE = StringUtils.leadingInt(verseList);
						VerseRef vref = new VerseRef(replacement, chapter, "");
						vref.setLastChapter(chapE);
						String range = prefix + chapterText + delimPlus + verseList;
						linkHtml = wrapRefLink(getReferenceLink(vref, contents), range);
					}
					else {
						// Each item of the verse list gets its own link. The first carries the
						// book and chapter text, and later items show only their verse numbers,
						// joined by ", " in place of the original separators.
						Matcher rangeMatcher = getRangePattern().matcher(verseList);
						boolean nextIsFirst = true;
						// All ranges in the list use an en dash if the list contains one anywhere,
						// and a hyphen otherwise.
						String dash = (verseList.contains("\u2013")) ? "\u2013" : "-";
						while (rangeMatcher.find()) {
							String verseS = rangeMatcher.group(1);
							String verseE = rangeMatcher.group(2);
							if (verseE != null) {
								verseS = verseS + dash + verseE;
							}
							String href = getReferenceLink(new VerseRef(replacement, chapter, verseS), contents);
							// With ':' as separator, "3:16,18-20" gives a first link "3:16" and
							// then ", " plus a link "18-20". When no chapter text is shown, a
							// space separates book and verse instead.
							if (nextIsFirst) {
								String range = (prefix + chapterText).trim();
								if (StringUtils.isNotEmpty(verseS)) {
									// Add the right-to-left mark before the separator in RTL text
									if (hasRtlMark(line)) {
										range = range + "\u200f";
									}
									if (StringUtils.isBlank(chapterText)) {
										range = range + " " + verseS;
									}
									else {
										range = range + refChapterVerseSeparator + verseS;
									}
								}
								linkHtml = wrapRefLink(href, range);
								nextIsFirst = false;
								continue;
							}
							linkHtml = linkHtml + ", " + wrapRefLink(href, verseS);
						}
					}
				}
				// quoteReplacement keeps '$' and '\' in the generated HTML from being read as
				// group references.
				m.appendReplacement(sb, Matcher.quoteReplacement(linkHtml));
				// The book just linked becomes the default for following bare references in the
				// same line, so in "Gen 1:2; 3:4" both link into Gen.
				currentBookCode = replacement;
			}
			else {
				m.appendReplacement(sb, Matcher.quoteReplacement(m.group(0)));
			}
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private String getElementTag(Chapter section, int p) {
		// Tag of the marker at p, or an empty string past the end, so the caller can look one
		// marker ahead without a bounds check.
		return (p < section.getMarkers().size()) ? section.getMarkers().get(p).getTag() : "";
	}

	// Text rendering

	private String renderPlainText(BaseItem item, Contents contents, String text) {
		// Applies glossary links and then formatText to already rendered note text.
		StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		text = formatText(linkGlossaryTerms(text), contents);
		sb.append(text);
		return sb.toString();
	}

	private String renderNoteText(BaseItem item, Contents contents, Pattern pattern, String startTag) {
		// Turns each marker segment of a note into a span classed by the marker name. Text before
		// the first marker is copied unchanged.
		String s = item.getValue();
		Matcher m = pattern.matcher(s);
		StringBuffer sb = new StringBuffer(s.length());
		sawCrossRef = false;
		while (m.find()) {
			String tag = m.group(1);
			String value = m.group(2);
			// A single leading space or no-break space after the marker name is removed.
			if (value.startsWith(" ") || value.startsWith("\u00A0")) {
				value = value.substring(1);
			}
			// Only xt segments get reference links, using the note's own book as the default book.
			if (tag.equals("xt")) {
				// Add scripture links
				value = addScriptureLinks(value, contents, item.getBook());
				sawCrossRef = true;
			}
			// A closing marker such as "fq*" takes the class startTag (ft or xt), so the text
			// after it is styled as plain note text.
			if (tag.endsWith("*")) {
				tag = startTag;
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(spanHtml(tag, value)));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private void appendVerseNumber(String verse, StringBuilder sb) {
		// Nothing is written when verse numbers are hidden, including the spacer.
		if (showVerseNumbers) {
			String num = settings.formatNumerals(verse);
			// In right-to-left text with default numerals, a right-to-left mark entity comes
			// before the number.
			if (project.getSettings().isRightToLeft() && settings.getNumeralsType() == ScriptType.DEFAULT) {
				num = "&#x200f;" + num;
			}
			// Only in-app output wraps the number in a link, so verse "12" becomes a link to
			// "V-12" around the superscript span.
			boolean addLink = (format == OutputFormat.APP);
			if (addLink) {
				sb.append("<a href=\"" + "V-" + verse + "\" class=\"verse-link\">");
			}
			sb.append("<sup>");
			sb.append(spanHtml("v", num));
			sb.append("</sup>");
			if (addLink) {
				sb.append("</a>");
			}
			sb.append(getVerseSpacer());
		}
	}

	private void addKeywordMarkup(String value, List<Marker> markers, int p) {
		if (keywordPattern == null) {
			// [\s\S] lets the keyword and its following text span line breaks; group 1 is the term
			// and group 2 everything after \k*.
			keywordPattern = Pattern.compile("\\\\k ([\\s\\S]*?)\\\\k\\*([\\s\\S]*)", 0);
		}
		Matcher m = keywordPattern.matcher(value);
		if (m.find()) {
			String term = m.group(1);
			// The trimmed term names the glossary entry. The current marker is copied as an "m"
			// marker with its full text, followed by copies of later markers up to the next one
			// that holds a keyword; renderGlossaryPage later renders these entries.
			NamedItem entry = project.getNamedItems().addItem(term.trim());
			Marker marker = new Marker("m", "", markers.get(p).getText());
			entry.getEntries().add(marker);
			// Add all following markers until the next keyword marker
			for (int q = p + 1; q < markers.size(); q++) {
				marker = markers.get(q);
				if (marker.getText().contains("\\k")) break;
				marker = new Marker(marker);
				entry.getEntries().add(marker);
			}
		}
	}

	/**
	 * Links to the chapters before and after this one in the book (from the introduction, the next
	 * is the first chapter) and to the first chapter of the books before and after it in the main
	 * collection; a link is empty where there is nothing to go to.
	 */
	private void setNavigationLinks(Reference book, Chapter chapter) {
		List<Chapter> chapters = book.getChapters();
		// For a chapter not in the list, indexOf gives -1, which leaves no previous link and makes
		// the next link the first chapter.
		int index = chapters.indexOf(chapter);
		prevChapterLink = (index > 0) ? getChapterLink(book, chapters.get(index - 1).getChapterNumber()) : "";
		nextChapterLink = (index + 1 < chapters.size()) ? getChapterLink(book, chapters.get(index + 1).getChapterNumber()) : "";
		List<Reference> mainBooks = project.getFirstCollection().getBooks();
		int bookIndex = mainBooks.indexOf(book);
		prevBookLink = (bookIndex > 0) ? getChapterLink(mainBooks.get(bookIndex - 1), 1) : "";
		// A book outside the main collection (index -1) gets no book links at all.
		nextBookLink = (bookIndex >= 0 && bookIndex + 1 < mainBooks.size()) ? getChapterLink(mainBooks.get(bookIndex + 1), 1) : "";
	}

	private String getChapterLink(Reference book, int chapterNumber) {
		// A link to a chapter start, without a verse anchor.
		return getHtmlLink(new VerseRef(book.getId(), chapterNumber, ""));
	}

	private void writeToolbarTop(StringBuilder sb, Reference book, Chapter chapter) {
		// The fixed top toolbar styled by #toolbar-top in writeWebStyles.
		sb.append("<div id=\"toolbar-top\">").append(lineSeparator);
		writeNavigationBar(sb, book, chapter, "navigation-top");
		sb.append("</div>").append(lineSeparator).append(lineSeparator);
	}

	private void writeNavigationBar(StringBuilder sb, Reference book, Chapter chapter, String style) {
		// Reads the links that setNavigationLinks stored, so that method must run first, as it
		// does in renderChapter.
		writeNavigationHtml(sb, book, chapter, style, getPrevBookLink(), getPrevChapterLink(),
				getNextBookLink(), getNextChapterLink());
	}

	/**
	 * Buttons are left out when their links are empty. The book and chapter labels become
	 * clickable only when links exist. The chapter label is "i" for an introduction.
	 */
	public static void writeNavigationHtml(StringBuilder sb, Reference book,
			Chapter chapter, String style, String prevBookLink, String prevChapterLink,
			String nextBookLink, String nextChapterLink) {

		String bookName = book.getName();
		boolean hasBookNav = StringUtils.isNotEmpty(prevBookLink) || StringUtils.isNotEmpty(nextBookLink);
		boolean hasChapNav = StringUtils.isNotEmpty(prevChapterLink) || StringUtils.isNotEmpty(nextChapterLink);
		sb.append("<div class=\"" + style + "\">").append(lineSeparator);
		if (hasBookNav) {
			sb.append("  ");
			// The previous-book button comes first, then the previous-chapter button, the book and
			// chapter labels, and finally the next-chapter and next-book buttons.
			appendSpan(sb, "button", "<a href='" + prevBookLink + "' title='" + localize("Navigation_Previous_Book") + "'>&nbsp;&lt;&lt;&nbsp;</a>");
			sb.append(lineSeparator);
		}
		if (hasChapNav) {
			sb.append("  ");
			appendSpan(sb, "button", "<a href='" + prevChapterLink + "' title='" + localize("Navigation_Previous_Chapter") + "'>&nbsp;&nbsp;&lt;&nbsp;&nbsp;</a>");
			sb.append(lineSeparator);
		}
		sb.append("  ");
		if (hasBookNav) {
			sb.append("<span id=\"book-selector\"><a href=\"#\" onclick=\"toggleBookMenu(); return false;\">" + bookName + "</a></span>");
		}
		else {
			sb.append("<span id=\"book-selector\">" + bookName + "</span>");
		}
		sb.append(lineSeparator);
		String chapterName;
		if (chapter.isIntroduction()) {
			chapterName = "i";
		}
		else {
			chapterName = chapter.getDisplayTitle();
		}
		if (hasChapNav) {
			// toggleChapterMenu is passed the chapters, hasIntro and baseRef variables that
			// writeChapterScript declares in the head.
			sb.append("<span id=\"chapter-selector\"><a href=\"#\" onclick=\"toggleChapterMenu(chapters, hasIntro, baseRef); return false;\">" + chapterName + "</a></span>");
		}
		else {
			sb.append("<span id=\"chapter-selector\">" + chapterName + "</span>");
		}
		sb.append(lineSeparator);
		if (hasChapNav) {
			sb.append("  ");
			appendSpan(sb, "button", "<a href='" + nextChapterLink + "' title='" + localize("Navigation_Next_Chapter") + "'>&nbsp;&nbsp;&gt;&nbsp;&nbsp;</a>");
			sb.append(lineSeparator);
		}
		if (hasBookNav) {
			sb.append("  ");
			appendSpan(sb, "button", "<a href='" + nextBookLink + "' title='" + localize("Navigation_Next_Book") + "'>&nbsp;&gt;&gt;&nbsp;</a>");
			sb.append(lineSeparator);
		}
		sb.append("</div>").append(lineSeparator);
	}

	/**
	 * Once a verse has been started, writes the matching verse of the second
	 * collection (when there are several) and alternates the block index.
	 */
	private void writeSecondLanguageBlock(StringBuilder sb, Chapter section, String lastVerseTag, Contents contents) {
		if (verseStarted) {
			verseStarted = false;
			if (hasParallelBook) {
				// Closing order matters: first the paragraph block, then the lang1 div. The second
				// language is written next, and finally the block div opened at the verse start is
				// closed.
				closeBlockIfOpen(sb);
				closeDiv(sb);
				writeSecondLanguageLines(section, lastVerseTag, sb, contents);
				closeDiv(sb);
				// Alternates 1 to 2 and back: (1 % 2) + 1 = 2 and (2 % 2) + 1 = 1.
				blockIndex = (blockIndex % 2) + 1;
			}
		}
	}

	private void writeNoteArray(List<?> items, String name, String prefix) {
		// Writes a script object whose keys are prefix, dash and position ("F-0", "F-1"…). That is
		// the same F-/X- form as the ids written in the body, and the object is handed to
		// initFootnotes. An empty list writes nothing.
		if (items.size() > 0) {
			appendLine("var " + name + " = {");
			int counter = 0;
			// Items that are not Notes are rendered as cross-references. Newlines are removed and
			// double quotes escaped so each text fits in a quoted script string.
			for (BaseItem item : (List<BaseItem>) (List) items) {
				String text = renderPlainText(item, null, (item instanceof Note)
						? renderFootnoteText((Note) item, null)
						: renderCrossref((Illustration) item, null)).replace("\n", "").replace("\"", "\\\"");
				String entry = "    \"" + prefix + "-" + Integer.toString(counter) + "\": \"" + text + "\"";
				counter++;
				// A comma follows every entry except the last, keeping the object literal valid.
				if (counter < items.size()) {
					entry = entry + ",";
				}
				appendLine(entry);
			}
			appendLine("};");
			appendLine("");
			appendLine("initFootnotes(" + name + ");");
		}
	}

	private void writeDefaultChapterBody(Reference book, StringBuilder sb) {
		// The introduction text lives in the book's default chapter.
		Chapter chapter = book.getDefaultChapter();
		writeBodyElements(chapter.getMarkers(), book, chapter, sb, chapter.getContents());
	}

	private void writeBookTitles(Reference book, StringBuilder sb, Contents contents) {
		// Major titles use the normalized style name for both the div and the span; two empty "b"
		// divs follow as spacing.
		for (Marker marker : book.getMajorTitles()) {
			String styleName = normalizeStyleName(marker.getTag());
			sb.append(divWithContent(styleName, spanHtml(styleName, formatText(marker.getText(), contents))));
		}
		sb.append(divWithContent("b", ""));
		sb.append(divWithContent("b", ""));
	}

	private void writeChapterBody(Reference book, Chapter chapter, StringBuilder sb) {
		writeBodyElements(chapter.getMarkers(), book, chapter, sb, chapter.getContents());
	}

	private void writeFooter(BookCollection collection, Reference book, StringBuilder sb) {
		// Only the first non-empty footer of the collection is shown.
		if (collection != null && collection.hasFooters()) {
			sb.append("<div class=\"footer\">");
			sb.append("<span class=\"footer\">" + collection.getFooters().getFirstNonEmpty() + "</span>");
			sb.append("</div>");
		}
	}

	private void writeSecondLanguageLines(Chapter chapter, String verseTag, StringBuilder sb, Contents contents) {
		// Finds the chapter with the same number in the same book of the second collection and
		// writes the markers of one verse. The run starts at the verse marker whose value equals
		// verseTag and carries on through following markers with an empty value. Headings and
		// blank lines are passed over. Paragraph, poetry and list markers close and reopen the
		// lang2 div. The run ends at the next marker with a value.
		if (project.hasMultipleCollections()) {
			Chapter chapter2 = project.getCollections().get(1)
					.getBook(currentBook.getId()).getChapterByNumber(chapter.getChapterNumber());
			if (chapter2 != null) {
				openDiv(sb, "lang2");
				boolean continuing = false;
				for (int p = 0; p < chapter2.getMarkers().size(); p++) {
					Marker marker = chapter2.getMarkers().get(p);
					String value = marker.getValue();
					String tag = marker.getTag();
					EnumSet<StyleFlag> flags = TextStyle.getFlagsOf(getStyleMap().get(tag));
					// && binds tighter than ||, so the test reads (verse marker with this number)
					// or (empty value while continuing).
					if (flags.contains(StyleFlag.VERSE_NUMBER) && value.equals(verseTag) || value.equals("") && continuing) {
						if (flags.contains(StyleFlag.SECTION_HEADING)) {
							continuing = true;
						}
						else if (flags.contains(StyleFlag.BLANK_LINE)) {
							continuing = true;
						}
						else {
							if (flags.contains(StyleFlag.PARAGRAPH) ||
									flags.contains(StyleFlag.POETRY) ||
									flags.contains(StyleFlag.LIST)) {
								sb.append("</div><div class=\"lang2\">");
							}
							String text = marker.getText();
							if (StringUtils.isNotEmpty(text)) {
								sb.append(spanHtml("lang2", renderBodyText(text, contents)));
							}
							continuing = true;
						}
					}
					else {
						continuing = false;
					}
				}
				closeDiv(sb);
			}
		}
	}

	private void writeEpubFootnotes(Chapter chapter, StringBuilder sb) {
		// EPUB footnotes are written as asides after the chapter, with ids f0, f1… in list order,
		// each starting with the note's caller in superscript.
		sb.append(lineSeparator);
		sb.append("<div>&#160;</div>");
		sb.append(lineSeparator);
		int counter = 0;
		for (Note note : chapter.getContents().getNotes()) {
			String id = "f" + Integer.toString(counter);
			sb.append(lineSeparator);
			sb.append("<aside epub:type=\"footnote\" id=\"" + id + "\">");
			sb.append("<div>");
			sb.append("<sup>" + note.getName() + "</sup>" + getVerseSpacer());
			// Contents is null here, so xt segments in these notes get no reference links.
			sb.append(renderFootnoteBody(note, null));
			sb.append("</div>");
			sb.append("</aside>");
			counter++;
		}
	}

	private void collectVerseRange(Chapter chapter, FieldList lines, int verseStart, int verseEnd) {
		// Copy lines from chapter to a new list
		Marker mprev = null;
		// Two modes. With start and end both 0, every marker except chapter markers is copied.
		// Otherwise markers are copied while the last verse number seen lies in the range, and
		// markers before the first verse count as verse 0. So (0, 3) copies a chapter from its
		// start through verse 3.
		int currentVerse = 0;
		for (Marker markerThis : chapter.getMarkers()) {
			if (verseStart == 0 && verseEnd == 0) {
				if (!markerThis.getTag().equals("c")) {
					lines.add(markerThis);
				}
			}
			else {
				if (markerThis.getTag().equals("v")) {
					// Only leading digits count, so "5-6" starts verse 5.
					currentVerse = Integer.parseInt(StringUtils.leadingDigits(markerThis.getValue(), 0));
				}
				if (currentVerse >= verseStart && currentVerse <= verseEnd) {
					// Before the first copied marker, an unclosed paragraph, poetry or list marker
					// just before it is added, so the passage keeps its paragraph style.
					if (mprev != null && lines.size() == 0 && !mprev.isClosed()) {
						// Add previous paragraph marker
						TextStyle style = getStyleMap().get(mprev.getTag());
						EnumSet<StyleFlag> markerFlags = TextStyle.getFlagsOf(style);
						if (markerFlags.contains(StyleFlag.PARAGRAPH) ||
								markerFlags.contains(StyleFlag.POETRY) ||
								markerFlags.contains(StyleFlag.LIST)) {
							lines.add(mprev);
						}
					}
					if (!markerThis.getTag().equals("c")) {
						lines.add(markerThis);
					}
				}
			}
			mprev = markerThis;
		}
	}

	private void trimTrailingHeadings(FieldList lines) {
		if (lines.size() > 0) {
			// For example, lines ending with a verse and then an "s" heading lose the heading, as
			// do trailing markers that are not closed.
			Marker markerEnd = lines.get(lines.size() - 1);
			EnumSet<StyleFlag> markerFlags = getStyleMap().getFlags(markerEnd.getTag());
			// Omit any section headings and unclosed markers at the end
			while (markerEnd != null && (markerFlags.contains(StyleFlag.SECTION_HEADING) || !markerEnd.isClosed())) {
				lines.remove(lines.size() - 1);
				if (lines.size() > 0) {
					markerEnd = lines.get(lines.size() - 1);
					markerFlags = getStyleMap().getFlags(markerEnd.getTag());
				}
				else {
					markerEnd = null;
				}
			}
		}
	}

	private void writeTableRow(FieldList markers, StringBuilder sb, Contents contents, String line, int p) {
		// Rows cannot sit inside an audio or paragraph div, so both are closed first, and the
		// table opens on its first row.
		closeAudioIfOpen(sb);
		closeBlockIfOpen(sb);
		if (!tableOpen) {
			sb.append("<table cellpadding=\"5\">").append(lineSeparator);
			tableOpen = true;
		}
		sb.append("<tr>");
		// [c|h] matches 'c', '|' or 'h', and r? allows right-aligned cells; "\th1 Name \th2 Age"
		// gives cells classed th1 and th2, each running to the next \t or the end.
		Pattern pattern = Pattern.compile("\\\\(t[c|h]r?\\d) (.*?)(?=$|\\\\t)");
		Matcher m = pattern.matcher(line);
		StringBuffer sb2 = new StringBuffer(line.length());
		while (m.find()) {
			// Each cell's text is rendered like body text, and inline \v markers become verse
			// numbers through applyVerseMarkers.
			m.appendReplacement(sb2, Matcher.quoteReplacement("<td class=\"" + m.group(1) + "\">" + 
					applyVerseMarkers(renderBodyText(m.group(2), contents)) + "</td>"));
		}
		m.appendTail(sb2);
		sb.append(sb2.toString());
		sb.append("</tr>").append(lineSeparator);
		Marker markerNext;
		if (p < markers.size() - 1) {
			markerNext = markers.get(p + 1);
		}
		else {
			markerNext = null;
		}
		// The table ends when no further tr marker follows, including at the end of the list.
		if (markerNext == null || !markerNext.getTag().equals("tr")) {
			sb.append("</table>").append(lineSeparator);
			tableOpen = false;
		}
	}
	
	private void writeBodyElements(FieldList markers, Reference book, Chapter chapter, StringBuilder sb, Contents contents) {
		// nextDiv holds paragraph opening tags still waiting for text, and lastVerseTag holds the
		// verse in progress. sectionCount numbers the paragraphs after that verse.
		String nextDiv = "";
		String lastVerseTag = "";
		Level level = Level.NONE;
		SegmentList timings = findAudioTimings(book, chapter);
		// openAudioDiv reads this field to decide whether an HTML audio div has timings.
		currentTimings = timings;
		boolean hasTimings = timings != null && !timings.isEmpty();
		boolean hasPhrases = (timings != null && timings.hasPhraseLevel());
		String phraseEndChars = "";
		boolean hasVerses = markers.containsVerseMarker();
		int sectionCount = 0;
		List<String> tags = new ArrayList<String>();
		if (contents != null) {
			contents.clearAll();  // whenever we write section content, the footnotes are reset
		}
		boolean hideEmptyVerses = settings.isSettingTrue("hide-empty-verses");
		hasParallelBook = project.hasMultipleCollections();
		// All per-body state is reset, so callers and phrase letters restart in each chapter or
		// popup.
		blockIndex = 1;
		blockOpen = false;
		currentDivClass = "";
		symbolCounter = 0;
		phraseCounter = 0;
		audioCursor = 0;
		boolean wrapVerseWords = false;
		String chapterId;
		if (hasTimings) {
			// Picture stories use the chapter number as the verse key. The segment found for it
			// supplies, through getChapterId, extra phrase-end characters, and the chapter number
			// prefixes every id.
			if (Reference.isPictureStory(book)) {
				chapterId = chapter.getChapterNumberText();
				Segment s = timings.findByVerse(chapterId);
				if (s != null) {
					phraseEndChars = s.getChapterId();
					level = (timings.hasPhraseLevel()) ? Level.PHRASE_LEVEL : Level.NONE;
				}
			}
			else if (!hasVerses) {
				// Assume one-verse chapter
				level = Level.PHRASE_LEVEL;
				// No verse markers and timings present: paragraphs are cut into phrases without a
				// verse number.
				chapterId = "";
			}
			else {
				chapterId = "";
			}
		}
		else {
			chapterId = "";
		}
		for (int p = 0; p < markers.size(); p++) {
			Marker marker = markers.get(p);
			String markerTag = marker.getTag();
			String line = marker.getText();
			TextStyle tstyle = getStyleMap().get(markerTag);
			EnumSet<StyleFlag> markerFlags = TextStyle.getFlagsOf(tstyle);
			// Headings and major titles with text end the current verse: its audio div and
			// parallel block are closed, and the paragraph block too.
			if ((markerFlags.contains(StyleFlag.SECTION_HEADING) || markerFlags.contains(StyleFlag.MAJOR_TITLE)) &&
					StringUtils.isNotEmpty(line)) {
				closeAudioIfOpen(sb);
				writeSecondLanguageBlock(sb, chapter, lastVerseTag, contents);
				closeBlockIfOpen(sb);
				line = renderBodyText(line, contents);	
				if (markerFlags.contains(StyleFlag.REFERENCE)) {
					// Reference headings, such as parallel passage lines, get scripture links and
					// are never wrapped in audio.
					line = addScriptureLinks(line, contents, currentBook);
				}
				String styleName = normalizeStyleName(markerTag);
				// A run of "s" headings is preceded by a line break in the output source only
				// once.
				if (styleName.equals("s") && !currentDivClass.equals("s")) {
					sb.append(lineSeparator);
				}
				openDiv(sb, styleName);
				boolean wrapInAudio = hasPhrases && !markerFlags.contains(StyleFlag.REFERENCE);
				// The heading id is the tag without digits plus how many such headings have
				// appeared. A second s1 gives "s2", and an s2 heading shares the count. Picture
				// stories add the chapter number in front, for example "3s1".
				String baseTag = markerTag.replaceAll("\\d", "");
				tags.add(baseTag);
				int counter = countOccurrences(tags, baseTag);
				String headingId = baseTag + Integer.toString(counter);
				if (wrapInAudio) {
					if (Reference.isPictureStory(book)) {
						headingId = chapter.getChapterNumberText() + headingId;
					}
					openAudioDiv(sb, headingId);
				}
				else {
					sb.append(String.format("<div id=\"%s\">", headingId));
				}
				sb.append(line);
				if (wrapInAudio) {
					closeAudioIfOpen(sb);
				}
				else {
					sb.append(closeDivTag());
				}
				closeDiv(sb);
				// The raw tag, not the normalized name, is stored; paragraph markers later compare
				// against it.
				currentDivClass = markerTag;
			}
			else if (markerTag.equals("c")) {
				// A chapter marker writes either the chapter's title or its number in the chosen
				// numerals, unless a cl marker follows to replace it.
				closeBlockIfOpen(sb);
				// A following chapter label replaces the chapter number
				if (!getElementTag(chapter, p + 1).equals("cl")) {
					String titleS = chapter.getTitle();
					writeLabeledText(sb, StringUtils.isBlank(titleS) ? settings.formatNumerals(marker.getValue()) : titleS, "c");
				}
			}
			else if (markerTag.equals("cl")) {
				// Custom chapter label
				writeLabeledText(sb, line, "cl");
			}
			else if (markerFlags.contains(StyleFlag.HORIZONTAL_LINE)) {
				closeBlockIfOpen(sb);
				sb.append("<hr/>");
			}
			else if (markerFlags.contains(StyleFlag.INVISIBLE)) {
				// Invisible markers only end the current paragraph.
				closeBlockIfOpen(sb);
			}
			else if (markerFlags.contains(StyleFlag.TABLE)) {
				writeTableRow(markers, sb, contents, line, p);
			}
			else {
				if (markerFlags.contains(StyleFlag.VERSE_NUMBER)) {
					// A new verse closes the previous verse's audio div and writes its
					// second-language block before anything else.
					closeAudioIfOpen(sb);
					writeSecondLanguageBlock(sb, chapter, lastVerseTag, contents);
					// With hide-empty-verses on, a verse with no text of its own and none before
					// the next verse, headings aside, is skipped entirely: no anchor, audio div or
					// number.
					boolean contVerse = hasVerseText(markers, line, p);
					if (!hideEmptyVerses) {
						contVerse = true;
					}
					if (contVerse) {
						// A new verse
						lastVerseTag = marker.getValue();
						// In annotated chapters each verse chooses its own timing level.
						// phraseCounter restarts so phrase letters begin again, and phraseEndChars
						// comes from the verse's segment.
						if (chapter != null && chapter.hasAnnotation()) {
							Segment seg = (hasTimings) ? timings.findByVerse(lastVerseTag) : null;
							if (seg != null) {
								level = seg.getLevel();
							}
							else {
								level = Level.NONE;
							}
							phraseEndChars = (seg != null) ? seg.getChapterId() : "";
							phraseCounter = 0;
							wrapVerseWords = (level == Level.VERSE_LEVEL) ? timings.hasPhrase(lastVerseTag, "") : false;
						}
						// The two-language layout wraps each verse in a block div with the verse
						// as id, holding a lang1 div; writeSecondLanguageBlock closes both.
						if (hasParallelBook) {
							String divClass = "block" + Integer.toString(blockIndex);
							sb.append("<div class=\"" + divClass + "\" id=\"" + lastVerseTag + "\" >");
							sb.append("<div class=\"lang1\">");
						}
						else if (blockOpen) {
							// A space separates this verse from the previous one in the same
							// paragraph.
							sb.append(" ");
						}
						// Add anchor for the verse number
						switch (format) {
						// Browser and EPUB pages get an anchor named "v" plus the leading digits
						// of the verse, so "12-13" gives "v12", the target of the "#v" links that
						// getHtmlLink and getEpubLink build.
						case EPUB:
						case HTML: {
							String vname = "v" + StringUtils.leadingDigitsOf(lastVerseTag);
							sb.append("<a id=\"").append(vname).append("\"></a>");
							break;
						}
						default:
							break;
						}
						verseStarted = true;
					}
					// Write any pending paragraph div
					if (StringUtils.isNotEmpty(nextDiv)) {
						// A paragraph opened by an empty marker is written only now, after the
						// verse anchor, and counts as the open block.
						sb.append(nextDiv);
						nextDiv = "";
						blockOpen = true;
					}
					if (contVerse) {
						if (!hasParallelBook) {
							// Phrase-level verses start with the first phrase id, such as "5" plus
							// the first letter; otherwise the verse tag alone is the id. The
							// two-language layout gets no audio divs.
							if (level == Level.PHRASE_LEVEL) {
								openAudioDiv(sb, lastVerseTag + nextPhraseId());
							}
							else {
								openAudioDiv(sb, lastVerseTag);
							}
						}
						sectionCount = 0;
						String num = lastVerseTag;
						// A published verse number replaces the displayed one. In "\vp 3a\vp* In",
						// substring(4, 6) gives "3a" and the text resumes at "In", because i + 5
						// also skips the space after \vp*.
						if (line.startsWith("\\vp")) {
							int i = line.indexOf("\\vp*");
							if (i > 0) {
								num = line.substring(4, i).trim();
								line = line.substring(i + 5);
							}
						}
						appendVerseNumber(num, sb);
					}
				}
				else if (markerFlags.contains(StyleFlag.BLANK_LINE)) {
					// A blank-line marker becomes its own div holding a no-break space.
					closeAudioIfOpen(sb);
					closeBlockIfOpen(sb);
					sb.append(divWithContent(markerTag, spaceEntity));
					currentDivClass = markerTag;
				}
				else if (TextStyle.isParagraphStyle(tstyle)) {
					closeAudioIfOpen(sb);
					closeBlockIfOpen(sb);
					String styleName = normalizeStyleName(markerTag);
					String divClass = styleName;
					// Poetry and list lines that are empty and come right before a verse get a -v
					// or -vv class suffix, by whether the verse number has one character or more.
					// For example, q1 before verse 7 gives "q-v", and before 12 gives "q-vv".
					if (markerFlags.contains(StyleFlag.POETRY) ||
							markerFlags.contains(StyleFlag.LIST)) {
						if (showVerseNumbers && StringUtils.isBlank(line)) {
							if (p + 1 < markers.size() && markers.get(p + 1).getTag().equals("v")) {
								Marker markerNext = markers.get(p + 1);
								String number = markerNext.getValue();
								if (number.length() > 1) {
									divClass = divClass + "-vv";
								}
								else {
									divClass = divClass + "-v";
								}
							}
						}
						// top-spacing is added unless the previous div was a blank line or another
						// list or poetry line, so only the first line of a stanza or list gets it.
						if (!currentDivClass.equals("b") && !currentDivClass.startsWith("li") && !currentDivClass.startsWith("q")) {
							divClass = divClass + " top-spacing";
						}
					}
					String newDiv = lineSeparator + "<div class=\"" + divClass + "\">";
					// A paragraph still pending is closed before the new one opens, and both are
					// written together later.
					if (StringUtils.isNotEmpty(nextDiv)) {
						nextDiv += "</div>";
					}
					nextDiv += newDiv;
					currentDivClass = divClass;
					// Write the opening div right away if the paragraph has text
					if (StringUtils.isNotEmpty(line)) {
						// A paragraph with text is written at once. Its audio id is the verse plus
						// the next phrase letter at phrase level; otherwise it is the verse, '+',
						// and the paragraph count since that verse, such as "5+1" and "5+2".
						sb.append(nextDiv);
						if (StringUtils.isNotEmpty(lastVerseTag) || !hasVerses) {
							if (level == Level.PHRASE_LEVEL) {
								openAudioDiv(sb, chapterId + lastVerseTag + nextPhraseId());
							}
							else {
								sectionCount++;
								openAudioDiv(sb, chapterId + lastVerseTag + "+" + Integer.toString(sectionCount));
							}
						}
						blockOpen = true;
						// In glossary books a paragraph holding a keyword starts a new glossary
						// entry made of this and the following markers.
						if (isCurrentBookGlossary() && line.contains("\\k")) {
							addKeywordMarkup(line, markers, p);
							nextDiv = "";
						}
						else {
							nextDiv = "";
						}
					}
				}
				// Any marker that reaches here with text, whether verse, paragraph or another
				// character style, is rendered into the open block.
				if (StringUtils.isNotEmpty(line)) {
					String styled = renderBodyText(line, contents);
					// The ids passed to wrapAudioSpans carry the chapter prefix, matching those of
					// the audio div just opened.
					if (level == Level.PHRASE_LEVEL || wrapVerseWords) {
						styled = wrapAudioSpans(styled, chapterId + lastVerseTag, timings, phraseEndChars);
					}
					boolean addLinks = true;
					if (chapter != null) {
						// Scripture links are added only in glossary books or in an introduction.
						// With no chapter, as for glossary entries, they are always added.
						addLinks = currentBook.isGlossary() || chapter.isIntroduction();
					}
					if (addLinks) {
						styled = addScriptureLinks(styled, contents, currentBook);
					}
					// Text of a "d" paragraph is also wrapped in a span of that class.
					boolean usesSpan = currentDivClass.equals("d");
					if (usesSpan) {
						sb.append("<span class=\"" + currentDivClass + "\">");
					}
					sb.append(styled);
					if (usesSpan) {
						sb.append("</span>");
					}
				}
			}
		}
		// The last verse's audio div, parallel block and paragraph must be closed after the loop,
		// since no later marker triggers them.
		closeAudioIfOpen(sb);
		writeSecondLanguageBlock(sb, chapter, lastVerseTag, contents);
		closeBlockIfOpen(sb);
	}
	
	// Footnotes and Cross-references

	private void writeFootnoteList(Contents contents) {
		// Footnotes and cross-references go to separate script objects named footnotes and
		// crossrefs.
		if (contents.hasNotes() || contents.hasIllustrations()) {
			appendLine("// Footnotes and Cross-references");
			writeNoteArray(contents.getNotes(), "footnotes", "F");
			appendLine("");
			writeNoteArray(contents.getIllustrations(), "crossrefs", "X");
		}
	}

	// Post-processing of text
	
	private boolean isQuoteChar(char ch) {
		// Every closing character found in closingQuoteChars counts as a quote.
		return closingQuoteChars.indexOf(ch) >= 0;
	}
	
	/**
	 * True when ch is one of audioPhraseEndChars or extraEndChars.
	 */
	private boolean isPhraseEndChar(char ch, String extraEndChars) {
		// With empty extras only the project characters count.
		boolean isPhraseEnd = true;
		if (StringUtils.isNotEmpty(extraEndChars)) {
			String chars = audioPhraseEndChars + extraEndChars;
			if (chars.indexOf(ch) < 0) {
				isPhraseEnd = false;
			}
		}
		else if (audioPhraseEndChars.indexOf(ch) < 0) {
			isPhraseEnd = false;
		}
		return isPhraseEnd;
	}

	private boolean hasVerseText(FieldList markers, String line, int p) {
		// Used by writeBodyElements when hiding empty verses. An empty verse marker followed by an
		// "s" heading and then a paragraph with text still counts as having text; the look-ahead
		// stops at the next verse marker.
		boolean hasText = StringUtils.isNotEmpty(line);
		// If the verse has no text itself, look ahead up to the next verse,
		// ignoring section headings
		if (!hasText) {
			for (int k=p+1; !hasText && k < markers.size(); k++) {
				Marker markerThis = markers.get(k);
				if (markerThis.getTag().equals("v")) break;
				EnumSet<StyleFlag> flags = getStyleMap().getFlags(markerThis.getTag());
				if (!flags.contains(StyleFlag.SECTION_HEADING)) {
					hasText = StringUtils.isNotEmpty(markerThis.getText());
				}
			}
		}
		return hasText;
	}

	private boolean containsBook(VerseRef ref) {
		// EPUB links are produced only for books found in the main collection's list.
		if (getBooks() != null) {
			for (Reference book : getBooks()) {
				if (book.getId().equals(ref.getBook())) {
					return true;
				}
			}
		}
		return false;
	}
	
	private String formatText(String value, Contents contents) {
		// Figures come first, then remaining inline markers become spans. Then "~" becomes a
		// no-break space, guillemets and '?' or '!' keep a no-break space to their word, and " //"
		// becomes a word-break tag.
		if (value.contains("\\fig")) {
			value = replaceFigures(value, contents);
		}
		if (value.contains("\\")) {
			value = replaceFootnoteTags(value);
		}
		if (value.contains("~")) {
			value = value.replaceAll("~", spaceEntity);
		}
		if (value.contains("\u00AB ")) {
			value = value.replaceAll("\u00AB ", "\u00AB" + spaceEntity);
		}
		if (value.contains(" \u00BB")) {
			value = value.replaceAll(" \u00BB", spaceEntity + "\u00BB");
		}
		if (value.contains(" ?")) {
			value = value.replaceAll(" \\?", spaceEntity + "?");
		}
		if (value.contains(" !")) {
			value = value.replaceAll(" !", spaceEntity + "!");
		}
		if (value.contains("//")) {
			value = addWordBreaks(value);
		}
		return value;
	}
	
	private String getBodyClass(Reference book) {
		// The choices are checked in order: browser output always uses "browser", and then come
		// several collections, picture stories, and finally "single".
		String result = "single";
		if (format == OutputFormat.HTML) {
			result = "browser";
		}
		else if (project.hasMultipleCollections()) {
			result = "multiple";
		}
		else if (book.isPictureStoryBook()) {
			result = "story";
		}
		return result;
	}

	private String renderCrossref(Illustration item, Contents contents) {
		// Cross-references render like footnotes but with x markers and the xt class for text
		// after closing markers.
		return renderNoteText(item, contents, getCrossrefPattern(), "xt");
	}

	private String getEpubLink(VerseRef ref) {
		// EPUB files are named by one-based book position, book code and chapter, each number
		// passed through formatWithZeros. A start verse adds a "#v" anchor.
		String link = StringUtils.formatWithZeros(project.getFirstCollection().indexOfBookCode(ref.getBook()) + 1, 2)
				+ "-" + ref.getBook() + "-" + StringUtils.formatWithZeros(ref.getChapter(), 3) + ".xhtml";
		return ref.hasStartVerse() ? link + "#v" + ref.getStartVerse() : link;
	}

	private String renderReferenceBody(VerseRef ref, Contents contents) {
		// Builds the body of a reference popup. The current book and chapter are switched to the
		// referenced ones, the verses are gathered into a temporary marker list, and a title line
		// is written. The gathered markers are then rendered with writeBodyElements; if the
		// chapter is not found, only the title is written.
		StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		currentBook = project.getFirstCollection().getBook(ref.getBook());
		currentSection = (currentBook != null) ? currentBook.getChapterByNumber(ref.getChapter()) : null;
		FieldList lines = new FieldList();
		if (currentSection != null) {
			// A reference across chapters takes the first chapter from its start verse to its last
			// verse, then later chapters whole, and the final chapter up to the end verse.
			if (ref.isMultiChapter()) {
				Chapter chapter = currentSection;
				int lastVerse = NumberUtils.toInt(currentSection.getLastVerseNumber());
				collectVerseRange(chapter, lines, ref.getStartVerse(), lastVerse);
				boolean done = false;
				int count = 1;
				// Collect the following chapters up to the last chapter of the reference
				while (!done && count < getMaxLookback()) {
					Chapter next = currentBook.getNextChapter(chapter);
					if (next != null) {
						// Reaching the reference's last chapter stops the loop after copying up to
						// its end verse.
						if (next.getChapterNumber() == ref.getLastChapter()) {
							collectVerseRange(next, lines, 0, ref.getEndVerse());
							done = true;
						}
						else {
							collectVerseRange(next, lines, 0, 0);
						}
						count++;
					}
					else {
						// Running out of chapters ends the loop early.
						next = chapter;
						done = true;
					}
					chapter = next;
				}
			}
			else {
				int lastVerse = ref.getEndVerse();
				// An end verse of 0 means a single verse, so 3:16 collects verse 16 to 16.
				int endVerse = (lastVerse == 0) ? ref.getStartVerse() : lastVerse;
				collectVerseRange(currentSection, lines, ref.getStartVerse(), endVerse);
			}
			trimTrailingHeadings(lines);
		}
		sb.append("<body class=\"").append("scrpopup").append("\">");
		// A book outside the main collection is named by its code
		String title = ((currentBook != null) ? currentBook.getName() : ref.getBook()) + " " + Integer.toString(ref.getChapter());
		// The title reads book, chapter, separator and verses, such as "John 3:16", with a
		// right-to-left mark before the separator in right-to-left projects. Cross-chapter
		// references add an em dash, the last chapter and the end verse.
		if (ref.hasStartVerse()) {
			if (project.getSettings().isRightToLeft()) {
				title = title + "\u200f";
			}
			title = title + refChapterVerseSeparator + ref.formatVerses();
		}
		if (ref.isMultiChapter()) {
			title = title + "\u2014" + Integer.toString(ref.getLastChapter());
			if (ref.getEndVerse() > 0) {
				if (project.getSettings().isRightToLeft()) {
					title = title + "\u200f";
				}
				title = title + refChapterVerseSeparator + Integer.toString(ref.getEndVerse());
			}
		}
		sb.append(divWithContent("ref", spanHtml("ref", settings.formatNumerals(title))));
		if (lines.size() > 0) {
			writeBodyElements(lines, currentBook, currentSection, sb, contents);
		}
		return sb.append("</body>").toString();
	}

	private void closeBlockIfOpen(StringBuilder sb) {
		// Closing resets the flag, so a second call writes nothing.
		if (blockOpen) {
			closeDiv(sb);
			blockOpen = false;
		}
	}

	private void writeAudioPlayer(StringBuilder sb, String audioUrl) {
		// The audio element's id "audio" is the one the Popcorn call in writeAudioScript binds to.
		sb.append("<div class=\"audio-player\">").append(lineSeparator);
		sb.append("  <audio id=\"audio\" src=\"" + audioUrl + "\" controls></audio>").append(lineSeparator);
		sb.append("</div>").append(lineSeparator);
	}

	private void writeLabeledText(StringBuilder sb, String label, String style) {
		// Chapter labels follow the show-chapter-numbers setting; a trailing space follows the
		// div.
		if (showChapterNumbers) {
			sb.append(divWithContent(style, spanHtml(style, label))).append(" ");
		}
	}

	private void writeToolbarBottom(StringBuilder sb, Reference book, Chapter chapter) {
		// The bottom toolbar appears only when the chapter has an audio file.
		String audioUrl = getAudioUrl(book, chapter);
		if (StringUtils.isNotEmpty(audioUrl)) {
			sb.append(lineSeparator);
			sb.append("<div id=\"toolbar-bottom\">").append(lineSeparator);
			writeAudioPlayer(sb, audioUrl);
			sb.append("</div>").append(lineSeparator).append(lineSeparator);
		}
	}

	private void writeHeadSection(Reference book, Chapter chapter) {
		// Browser pages get a title and the script and style includes. Then every format gets the
		// styles, inline or linked, and the scripts. The HTML branch reads book and chapter, so it
		// needs both.
		appendLine("<head>");
		appendLine("<meta charset=\"utf-8\" />");
		switch (format) {
		case HTML: {
			String chapterName = chapter.isIntroduction() ? "i" : chapter.getDisplayTitle();
			appendLine("<title>" + book.getName() + " " + chapterName + "</title>");
			appendLine("");
			appendLine("<script type='text/javascript' src='js/jquery-1.11.3.min.js'></script>");
			appendLine("<script type='text/javascript' src='js/popcorn-complete.min.js'></script>");
			appendLine("<script type='text/javascript' src='js/jquery.tooltipster.min.js'></script>");
			appendLine("<script type='text/javascript' src='js/app-builder-audio.js'></script>");
			appendLine("<script type='text/javascript' src='js/app-builder-footnotes.js'></script>");
			appendLine("<script type='text/javascript' src='js/app-builder-menus.js'></script>");
			appendLine("<script type='text/javascript' src='js/book-names.js'></script>");
			appendLine("");
			appendLine("<link rel=\"stylesheet\" type=\"text/css\" href=\"css/tooltipster.css\" />");
			appendLine("<link rel=\"stylesheet\" type=\"text/css\" href=\"css/themes/tooltipster-shadow.css\" />");
			break;
		}
		default:
			break;
		}
		if (useInlineStyles()) {
			writeInlineStyle();
		}
		else {
			appendLine("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + stylesheetName + "\" />");
		}
		if (getScriptsEnabled()) {
			writeScripts(book, chapter);
		}
		appendLine("</head>");
		appendLine("");
	}

	private boolean isTrailingPunct(char ch) {
		// Curly closing quotes and guillemets that may follow a space at a break are pulled into
		// the ending phrase.
		return closingPunctChars.indexOf(ch) >= 0;
	}

	private String wrapRefLink(String href, String text) {
		// An empty href, as for EPUB references outside the export, leaves the text unlinked.
		return StringUtils.isNotEmpty(href) ? spanHtml("reflink", "<a href=\"" + href + "\">" + text + "</a>") : text;
	}

	private String replaceFootnoteRefs(String line, Contents contents) {
		// Replaces each footnote with a caller link and stores its text in contents. A "-" caller
		// under the DEFAULT type removes the footnote altogether. In-app output links to "F-n",
		// EPUB to the aside "#fn", and the browser writes a selectable span with id "F-n" for the
		// footnote script. Any other format drops the note.
		String result;
		if (!showFootnotes) {
			result = stripFootnotes(line);
		}
		else {
			Matcher m = getFootnotePattern().matcher(line);
			StringBuffer sb = new StringBuffer(line.length());
			while (m.find()) {
				String caller = (m.group(3) != null) ? m.group(3).trim() : "";
				String replacement;
				if (caller.equals("-") && footnoteCallerType == CallerType.DEFAULT) {
					replacement = "";
				}
				else {
					String text = m.group(4);
					String symbol = footnoteSymbolFor(caller);
					int noteIndex = contents.addNote(symbol, text, currentBook);
					switch (format) {
					case APP:
						replacement = spanHtml("footnote", "<a href=\"F-" + Integer.toString(noteIndex) + "\"><sup>" + symbol + "</sup></a>");
						break;
					case EPUB:
						replacement = spanHtml("footnote",
								"<sup><a epub:type=\"noteref\" href=\"#f" + Integer.toString(noteIndex) + "\">" + symbol
								+ "</a></sup>");
						break;
					case HTML:
						replacement = "<span class=\"footnote selectable\" id=\"F-" + Integer.toString(noteIndex) + "\"><sup>" + symbol
								+ "</sup></span>";
						break;
					default:
						replacement = "";
						break;
					}
				}
				m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
			}
			m.appendTail(sb);
			result = sb.toString();
		}
		return result;
	}

	private String renderChapterDefault(Reference book) {
		// Renders the book's default chapter through the same path as a normal chapter.
		return renderChapter(book, book.getDefaultChapter());
	}

	private String renderChapter(Reference book, Chapter chapter) {
		// Builds the whole page body. Chapter contents are cleared first, and the body tag takes
		// its class from getBodyClass and its direction from the body style. Browser output adds
		// empty menu holders, navigation links (computed before the toolbar uses them) and a
		// content div. Titles are written for chapters numbered 1 or less, and introductions
		// render the default chapter. EPUB appends footnote asides and every format a footer;
		// browser output adds the audio toolbar.
		boolean isBrowser = (format == OutputFormat.HTML);
		StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		BookCollection collection = project.findCollectionOf(book);
		currentSection = chapter;
		currentSection.getContents().clearAll();
		String bodyClass = getBodyClass(book);
		String direction = settings.getStyles().findSelector("body").getPropertyValue("direction");
		sb.append("<body class=\"").append(bodyClass).append("\" dir=\"" + direction + "\">");
		sb.append(lineSeparator).append(lineSeparator);
		if (isBrowser) {
			sb.append("<div id=\"book-menu\"></div>").append(lineSeparator);
			sb.append("<div id=\"chapter-menu\"></div>").append(lineSeparator);
			sb.append(lineSeparator);
			setNavigationLinks(book, chapter);
			writeToolbarTop(sb, book, chapter);
			sb.append("<div id=\"content\">").append(lineSeparator);
		}
		if (chapter.getChapterNumber() <= 1) {
			writeBookTitles(book, sb, chapter.getContents());
		}
		if (chapter.isIntroduction()) {
			writeDefaultChapterBody(book, sb);
		}
		else {
			writeChapterBody(book, chapter, sb);
		}
		if (isEpub()) {
			writeEpubFootnotes(chapter, sb);
		}
		writeFooter(collection, book, sb);
		sb.append(lineSeparator);
		if (isBrowser) {
			sb.append("</div>").append(lineSeparator);
			writeToolbarBottom(sb, book, chapter);
		}
		return sb.append("</body>").toString();
	}

	private String renderFootnoteText(Note item, Contents contents) {
		// Footnote text uses the f-marker pattern with ft as the class after closing markers.
		return renderNoteText(item, contents, getFootnoteTextPattern(), "ft");
	}

	private String getHtmlLink(VerseRef ref) {
		// Browser file names have an optional collection prefix, then the one-based book position,
		// book code and chapter, passed through formatWithZeros. A start verse adds "#v" plus the
		// verse, matching the anchors writeBodyElements writes.
		String prefix = project.getFirstCollection().getFileNamePrefix();
		String link = (StringUtils.isNotEmpty(prefix) ? prefix + "-" : "")
				+ StringUtils.formatWithZeros(project.getFirstCollection().indexOfBookCode(ref.getBook()) + 1, 2)
				+ "-" + ref.getBook() + "-" + StringUtils.formatWithZeros(ref.getChapter(), 3) + ".html";
		return ref.hasStartVerse() ? link + "#v" + ref.getStartVerse() : link;
	}

	private String getReferenceLink(VerseRef ref, Contents contents) {
		// In-app links are "R-" plus the index that addRef returns for the reference in the
		// section list. EPUB links only to books in the main collection, and browser links are
		// always built.
		String link = "";
		switch (format) {
		case APP:
			link = "R-" + Integer.toString(contents.getSectionList().addRef(ref));
			break;
		case EPUB:
			if (containsBook(ref)) {
				link = getEpubLink(ref);
			}
			break;
		case HTML:
			link = getHtmlLink(ref);
			break;
		default:
			break;
		}
		return link;
	}

	private void closeAudioIfOpen(StringBuilder sb) {
		// Safe to call at any time; it writes a closing div only when one is open.
		if (audioOpen) {
			closeDiv(sb);
			audioOpen = false;
		}
	}

	private void openAudioDiv(StringBuilder sb, String id) {
		// In-app and EPUB output always open the div with the given id. The browser output
		// prefixes "T", so "5b" gives "T5b", and opens it only when the timings have that id;
		// otherwise audioOpen stays false and nothing needs closing.
		switch (format) {
		case APP:
		case EPUB:
			sb.append("<div id=\"").append(id).append("\" class=\"aud\">");
			audioOpen = true;
			break;
		case HTML:
			// Only segments that have timings get an audio div
			if (currentTimings != null && currentTimings.findByVerse(id) != null) {
				sb.append("<div id=\"").append("T").append(id).append("\" class=\"aud\">");
				audioOpen = true;
				break;
			}
			audioOpen = false;
			break;
		default:
			break;
		}
	}

	private boolean isClosingBracket(char ch) {
		return closingBracketChars.indexOf(ch) >= 0;
	}

	private String replaceCrossrefRefs(String line, Contents contents) {
		// Works like replaceFootnoteRefs, except that every format gets the same "X-n" link and
		// the text is stored with addIllustration.
		String result;
		if (!showCrossRefs) {
			result = stripXrefs(line);
		}
		else {
			Matcher m = getXrefPattern().matcher(line);
			StringBuffer sb = new StringBuffer(line.length());
			while (m.find()) {
				String caller = (m.group(3) != null) ? m.group(3).trim() : "";
				String replacement;
				if (caller.equals("-") && crossrefCallerType == CallerType.DEFAULT) {
					replacement = "";
				}
				else {
					int noteIndex = contents.addIllustration(m.group(4), currentBook);
					String symbol = crossrefSymbolFor(caller);
					replacement = spanHtml("footnote", "<a href=\"X-" + Integer.toString(noteIndex) + "\"><sup>" + symbol + "</sup></a>");
				}
				m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
			}
			m.appendTail(sb);
			result = sb.toString();
		}
		return result;
	}
	
	// Audio
	
	private String getAudioUrl(Reference book, Chapter chapter) {
		BookInfo info = book.getBookInfoFor(chapter);
		if (info != null) {
			String path = info.getText();
			if (StringUtils.isNotEmpty(path)) {
				SettingsStore settings = project.getModel().getSettings();
				String exportPathStyle = settings.getValue("export-html-audio-path-type");
				if (exportPathStyle.equals("path")) {
					String audioUrl = settings.getValue("export-html-audio-path");
					return audioUrl + "/" + StringUtils.getFileName(path);
				}
				else {
					boolean hasDir = path.contains("\\") || path.contains("/");
					if (!hasDir && StringUtils.isNotEmpty(getAudioDir())) {
						path = getAudioDir() + "/" + path;
					}
					return "file://" + path.replace('\\', '/');
				}
			}
		}
		return "";
	}
	
	private void writeChapterScript(Reference book) {
		StringBuilder sb = new StringBuilder();
		// Groups the book's chapter numbers into consecutive ranges for the chapter menu; chapters
		// 1, 2, 3, 5, 6 give { start: 1, end: 3 } and { start: 5, end: 6 }.
		boolean inRange = false;
		int endOfLastRange = -1;
		int thisChapter = -1;
		int startOfRange = -1;
		for (Chapter chapter : book.getChapters()) {
			if (startOfRange < 0) {
				// Set start number, if not yet set
				startOfRange = chapter.getChapterNumber();
			}
			else if (chapter.getChapterNumber() != endOfLastRange + 1) {
				// A gap closes the current range, and this chapter starts the next one
				appendChapterRange(sb, startOfRange, endOfLastRange);
				// A gap in numbering closes the range before it, and this chapter starts the next
				// one.
				startOfRange = chapter.getChapterNumber();
			}
			// Only the last chapter writes the final range, so a range still open at the end is
			// written here.
			if (chapter == book.getLastChapter()) {
				// The last chapter closes the range
				thisChapter = chapter.getChapterNumber();
				inRange = true;
			}
			if (inRange) {
				appendChapterRange(sb, startOfRange, thisChapter);
				inRange = false;
				thisChapter = -1;
				startOfRange = -1;
			}
			endOfLastRange = chapter.getChapterNumber();
		}
		// Get base reference
		String prefix = project.getFirstCollection().getFileNamePrefix();
		// The base reference is the same leading part as getHtmlLink's file names, up to the dash
		// before the chapter number.
		String baseRef = ((StringUtils.isNotEmpty(prefix)) ? prefix + "-" : "")
				+ StringUtils.formatWithZeros(project.getFirstCollection().indexOfBookCode(book.getId()) + 1, 2)
				+ "-" + book.getId() + "-";
		appendLine("");
		appendLine("// Chapters");
		appendLine("var chapters = [" + sb.toString() + "];");
		// hasIntro tells the menu whether the book has introduction markers.
		appendLine("var hasIntro = " + ((book.hasMarkers()) ? "true;" : "false;"));
		appendLine("var baseRef  = \"" + baseRef + "\";");
		appendLine("");
	}

	private void appendChapterRange(StringBuilder sb, int start, int end) {
		// Entries after the first are separated by commas.
		if (sb.length() > 0) {
			sb.append(",");
		}
		sb.append(" { start: " + Integer.toString(start) + ", end: " + Integer.toString(end) + " }");
	}

	private String replaceXtRefs(String line, Contents contents) {
		// Each xt marker's text is replaced by its linked text, with the marker removed; when
		// references are hidden the markers are stripped.
		if (!showScriptureRefs) {
			return stripTextMarkers(line);
		}
		else {
			Pattern pattern = getTextPattern();
			Matcher m = pattern.matcher(line);
			StringBuffer sb = new StringBuffer(line.length());
			while (m.find()) {
				m.appendReplacement(sb, Matcher.quoteReplacement(
					addScriptureLinks(m.group(1), contents, currentBook)));
			}
			m.appendTail(sb);
			line = sb.toString();
		}
		return line;
	}

	private SegmentList findAudioTimings(Reference book, Chapter chapter) {
		// Picture stories use the book's first info entry for every chapter, as long as the book
		// has any annotation. Other books use the chapter's own annotation. A null chapter, as on
		// glossary pages, gets no timings.
		BookInfo info;
		if (Reference.isPictureStory(book)) {
			if (book.hasAnyAnnotation()) {
				info = book.getBookInfos().get(0);
			}
			else {
				info = null;
			}
		}
		else if (chapter != null) {
			info = chapter.getAnnotation();
		}
		else {
			info = null;
		}
		return (info != null) ? info.getSegments() : null;
	}
	
	// Illustrations

	private String replaceFigures(String htmlValue, Contents contents) {
		// Each figure whose image is found becomes an image div, plus a caption div when a caption
		// exists; figures without an image are removed. The result is always passed through
		// stripFigures, also when illustrations are off.
		if (showIllustrations) {
			Pattern pattern = getFigurePattern();
			Matcher m = pattern.matcher(htmlValue);
			StringBuffer sb = new StringBuffer(htmlValue.length());
			while (m.find()) {
				String divNL = "";
				String label = m.group(2);
				String caption = m.group(6);
				String reference = m.group(7);
				String path = findImageFile(label);
				String result;
				if (path != null) {
					// An image div cannot sit inside the open paragraph, so the paragraph is
					// closed in the output and marked closed.
					if (blockOpen) {
						divNL = "</div>";
						blockOpen = false;
					}
					// The caption list stores the image path; in-app output links the image to
					// "I-" plus that index.
					int figNum = contents.addCaption(path);
					String image;
					switch (format) {
					case APP:
						image = "<a href=\"I-" + Integer.toString(figNum) + "\"><img src=\"" + path + "\" /></a>";
						break;
					default:
						image = "<img src=\"" + path + "\" />";
						break;
					}
					result = divNL + divWithContent("image", image);
					String cap = (caption != null) ? caption.trim() : null;
					if (StringUtils.isNotEmpty(cap)) {
						String ref = (reference != null) ? reference.trim() : null;
						// A reference is appended to the caption in parentheses, so "The ark" with
						// "Gen 6:14" gives "The ark (Gen 6:14)".
						if (StringUtils.isNotEmpty(ref)) {
							cap += " (" + ref + ")";
						}
						result += divWithContent("caption", spanHtml("caption", cap));
					}
				}
				else {
					result = "";
				}
				m.appendReplacement(sb, Matcher.quoteReplacement(result));
			}
			m.appendTail(sb);
			htmlValue = sb.toString();
		}
		return stripFigures(htmlValue);
	}

	private void writeScripts(Reference book, Chapter chapter) {
		appendLine("");
		appendLine("<script type=\"text/javascript\">");
		appendLine("");
		// In-app pages get the fade helper. Browser pages get the audio timings, the footnote data
		// once the document is ready, and the chapter ranges. EPUB pages get an empty script
		// element.
		switch (format) {
		case APP:
			writeAppScripts();
			break;
		case HTML:
			writeAudioScript(book, chapter);
			// Add footnotes
			appendLine("$(document).ready(function() {");
			writeFootnoteList(chapter.getContents());
			appendLine("});");
			writeChapterScript(book);
			break;
		default:
			break;
		}
		appendLine("");
		appendLine("</script>");
	}
	
	private void writeAudioScript(Reference book, Chapter chapter) {
		// Each segment becomes a label with start and end times in seconds.
		SegmentList timings = findAudioTimings(book, chapter);
		if (timings != null && !timings.isEmpty()) {
			appendLine("// Audio");
			appendLine("$(window).load(function() {");
			appendLine("");
			appendLine("var pop = Popcorn(\"#audio\");");
			appendLine("");
			appendLine("var timings = [");
			int counter = 0;
			for (Segment segment : timings) {
				int start = segment.getStartIndex();
				int stop = segment.getEndIndex();
				// Ends are pulled 250 ms earlier but never before the start, so 1000 to 4000 ms
				// gives 1 to 3.75 seconds.
				if (stop > segment.getStartIndex()) {
					stop = Math.max(stop - 250, segment.getStartIndex());
				}
				else {
					// An end not after the start is replaced by start plus ten seconds.
					stop = segment.getStartIndex() + 10000;
				}
				String startS = formatSeconds(start);
				String stopS = formatSeconds(stop);
				String entry = "    { label: \"" + segment.getId() + "\", start: " + startS + ", end: " + stopS + " }";
				counter++;
				if (counter < timings.size()) {
					entry += ",";
				}
				appendLine(entry);
			}
			appendLine("];");
			appendLine("");
			appendLine("initAudioTimings(pop, timings);");
			appendLine("});");
			appendLine("");
		}
	}

	public static String getAssetBase() {
		// Base URL of assets bundled in an Android app.
		return "file:///android_asset/";
	}
	
	// Supporting methods
	
	private String readConfig(String name) {
		// Raw value of a named project setting.
		return settings.getSettings().getValue(name);
	}

	private String applyVerseMarkers(String text) {
		// A "\v 5" or "\v 5-6" inside a table cell becomes a verse number like those in running
		// text; the space after the number is kept.
		if (text.contains("\\v")) {
			Pattern pattern = Pattern.compile("\\\\v (\\d+(-\\d+)?)");
			Matcher m = pattern.matcher(text);
			StringBuffer sb = new StringBuffer(text.length());
			while (m.find()) {
				String verseNum = m.group(1);
				StringBuilder tag = new StringBuilder();
				appendVerseNumber(verseNum, tag);
				m.appendReplacement(sb, Matcher.quoteReplacement(tag.toString()));
			}
			m.appendTail(sb);
			text = sb.toString();
		}
		return text;
	}

	private String normalizeStyleName(String name) {
		// Level-1 variants map to their base class names, and "st" maps to "mt2"; any other name,
		// such as "s2", is unchanged.
		if (name.endsWith("1")) {
			if (name.equals("s1"))       name = "s";
			else if (name.equals("li1")) name = "li";
			else if (name.equals("q1"))  name = "q";
			else if (name.equals("qm1")) name = "qm";
			else if (name.equals("m1"))  name = "m";
			else if (name.equals("ms1")) name = "ms";
			else if (name.equals("mt1")) name = "mt";
			else if (name.equals("mte1"))name = "mte";
			else if (name.equals("is1")) name = "is";
			else if (name.equals("im1")) name = "im";
			else if (name.equals("imt1")) name = "imt";
			else if (name.equals("imte1")) name = "imte";
			else if (name.equals("io1")) name = "io";
		}
		else if (name.equals("st")) name = "mt2";
		return name;
	}

	private String addWordBreaks(String value) {
		// Only "//" preceded by a space becomes an optional break.
		return value.replaceAll(" //", " <wbr/>");
	}
	
	private String footnoteSymbolFor(String origMarker) {
		// Footnote and cross-reference callers differ only in their caller type and custom symbol.
		return resolveCallerSymbol(origMarker, footnoteCallerType, footnoteCallerSymbol);
	}

	private String crossrefSymbolFor(String origMarker) {
		return resolveCallerSymbol(origMarker, crossrefCallerType, crossrefCallerSymbol);
	}

	private Pattern buildRefPattern(String bookNumAlt) {
		// The list separator comes from the ref-verse-list-separator setting and is used as regex
		// text. The chapter-verse separator is escaped only when it is '.'. A right-to-left mark
		// may stand before the separator. With ':' and ',', "Jn 3:16,18" gives book "Jn", chapter
		// "3", separator ":" and list "16,18".
		String delims  = readConfig("ref-verse-list-separator");
		// Need to escape '.' for regular expression
		String chapterVerseSep = (refChapterVerseSeparator.equals(".")) ? "\\." : refChapterVerseSeparator;
		String delimPlus = "([-\u2013\u2014" + chapterVerseSep + "])";
		String numList = "(\\d{1,3}(?:[-\u2013]\\d{1,3})?(?:" + delims + "\\s?\\d{1,3}(?:[-\u2013]\\d{1,3})?)*)";
		String crossChapterRange = "(\\d{1,3})" + chapterVerseSep + "(\\d{1,3})([-\u2013\u2014])(\\d{1,3})" + chapterVerseSep + "(\\d{1,3})";
		String digitsRef = "(\\d{1,3})(?:[\\u200f]?" + delimPlus + numList + ")?";
		// Groups: 1 book; 2-7 chapter:verse range across chapters;
		// 8-11 chapter, separator and verse list
		String ref = "(?:(" + bookNumAlt + ")\\s)?(?:(" + crossChapterRange + ")|(" + digitsRef + "))";
		return Pattern.compile(ref);
	}

	private boolean hasRtlMark(String s) {
		// True when the text holds a right-to-left mark.
		return (s.contains("\u200F"));
	}

	private String linkGlossaryTerms(String result) {
		// Each word marker becomes either a glossary link or just the word. The lookup uses the
		// explicit term from group 4 when it is non-empty, and the word otherwise; a found entry
		// links to "G-" plus its index.
		if (result.contains("\\w")) {
			// Match word markers
			Matcher m = getWordPattern().matcher(result);
			StringBuffer sb = new StringBuffer(result.length());
			while (m.find()) {
				String word;
				if (m.group(2) != null) {
					word = m.group(2);
				}
				else {
					word = "";
				}
				String term = (m.group(4) != null && !m.group(4).equals("")) ? m.group(4) : word;
				int entry = project.getNamedItems().indexOfItem(term);
				if (entry >= 0) {
					word = spanHtml(
						"glossary",
						"<a href=\"" + "G-" + Integer.toString(entry) + "\">" + word + "</a>");
				}
				m.appendReplacement(sb, Matcher.quoteReplacement(word));
			}
			m.appendTail(sb);
			result = sb.toString();
		}
		return result;
	}

	private boolean isHtmlTag(String tag) {
		// The shared tag pattern is fetched once and must match the whole tag.
		if (tagPattern == null) {
			tagPattern = StringUtils.htmlTagPattern();
		}
		return tagPattern.matcher(tag).matches();
	}

	// Public methods

	public String renderAboutPage(String aboutText) {
		// Lines split on newline with any carriage returns before it. Blank lines become
		// half-height spacers, and other lines become divs with no class.
		String[] lines = aboutText.split("[\r]*\n");
		startDocument();
		writeHeadBlock();
		appendLine("<body class=\"about\">");
		for (String lineThis : lines) {
			if (StringUtils.isBlank(lineThis)) {
				// Blank lines become half-height spacers
				appendLine("<div style='line-height:50%'>" + spaceEntity + "</div>");
			}
			else {
				appendLine(divWithContent("", lineThis));
			}
		}
		endBody();
		endHtml();
		return getOutput();
	}
	
	public String renderBodyText(String htmlValue, Contents contents) {
		// '<' is encoded first, so literal '<' in the text shows as text and wrapAudioSpans sees
		// only markup added here. The marker steps then run only when their markers appear, in a
		// fixed order: footnotes, cross-references, xt, word markers and finally formatText.
		htmlValue = htmlValue.replaceAll("<", "&lt;");  // encode '<' chars
		if (htmlValue.contains("\\f") || htmlValue.contains("\\ef")) {
			htmlValue = replaceFootnoteRefs(htmlValue, contents);
		}
		if (htmlValue.contains("\\x") || htmlValue.contains("\\ex")) {
			htmlValue = replaceCrossrefRefs(htmlValue, contents);
		}
		if (htmlValue.contains("\\xt")) {
			htmlValue = replaceXtRefs(htmlValue, contents);
		}
		if (htmlValue.contains("\\w")) {
			htmlValue = linkGlossaryTerms(htmlValue);
		}
		return formatText(htmlValue, contents);
	}

	/**
	 * As in renderSection, the body is rendered before the head, so the head scripts read the
	 * contents that it fills.
	 */
	public String renderBook(Reference book) {
		currentBook = book;
		startDocument();
		String bookContent = renderChapterDefault(book);
		writeHeadSection(book, book.getDefaultChapter());
		appendLine(bookContent);
		endHtml();
		return getOutput();
	}
	
	/**
	 * The body is rendered before the head, so the contents filled by renderChapter are in place
	 * when the head scripts read them. In APP output the rendered chapter is stored with
	 * setRenderedHtml and reused on later calls.
	 */
	public String renderSection(Reference book, Chapter chapter) {
		currentBook = book;
		String chapterContent;
		startDocument();
		// Only in-app output stores the rendered chapter, so only it reuses it; then renderChapter
		// does not run again.
		chapterContent = chapter.getRenderedHtml();
		if (chapterContent == null) {
			chapterContent = renderChapter(book, chapter);
			if (isApp()) {
				chapter.setRenderedHtml(chapterContent);
			}
		}
		writeHeadSection(book, chapter);
		appendLine(chapterContent);
		endHtml();
		return getOutput();
	}
	
	public String renderCrossrefPage(Illustration item, Contents contents) {
		// Cross-reference and footnote pages render the note's markers first and then wrap the
		// result with renderNotePage.
		return renderNotePage(item, renderCrossref(item, contents), "crossref", contents);
	}

	public String renderFootnotePage(Note item, Contents contents) {
		return renderNotePage(item, renderFootnoteText(item, contents), "footnote", contents);
	}
	
	public String renderGlossaryPage(NamedItem item, Contents contents) {
		// Glossary entries come from addKeywordMarkup and are written with no book or chapter, so
		// no timings are used and reference links are always added. currentBook stays as it was
		// last set.
		startDocument();
		writeHeadBlock();
		appendLine("<body class=\"glossary\">");
		writeBodyElements(item.getEntries(), null, null, body, contents);
		endBody();
		endHtml();
		return getOutput();
	}
	
	public String renderNotePage(BaseItem item, String text, String bodyClass, Contents contents) {
		// The text is already rendered by the caller; renderPlainText adds glossary links and
		// formatting before it goes into a plain div.
		startDocument();
		writeHeadBlock();
		appendLine("<body class='" + bodyClass + "'>");
		appendLine("<div>");
		text = renderPlainText(item, contents, text);
		appendLine(text);
		appendLine("</div>");
		endBody();
		endHtml();
		return getOutput();
	}
	
	public String renderReferencePage(VerseRef ref, Contents contents) {
		startDocument();
		// Popups use a slightly smaller font
		int prevFontSize = settings.getTextSize();
		settings.setTextSize((int)(prevFontSize * 0.90));
		writeHeadBlock();
		settings.setTextSize(prevFontSize);
		appendLine(renderReferenceBody(ref, contents));
		endHtml();
		return getOutput();
	}

	public void setImageFiles(List<String> files) {
		imageFiles = files;
	}

	public void setProject(Book project) {
		// settings and books follow the new project. The display flags read in the constructor are
		// not read again here.
		this.project = project;
		settings = project.getSettings();
		// References link only to books of the main collection
		BookCollection mainCollection = project.getFirstCollection();
		books = (mainCollection != null) ? mainCollection.getBooks() : null;
	}

	public String renderFootnoteBody(Note item, Contents contents) {
		// With null contents, xt segments get no reference links, as in the EPUB footnote asides.
		String s = renderFootnoteText(item, contents);
		return renderPlainText(item, contents, s);
	}
	
	public String replaceFootnoteTags(String htmlValue) {
		// Two passes, so markers nested one level inside another are converted in the second.
		// Group 2 is the marker and group 3 its text. vp becomes a superscript verse number, va a
		// superscript number in parentheses, and any other marker a span classed by its name.
		Matcher m = getMatcher();
		for (int k=0; k < 2; k++) {
			m.reset(htmlValue);
			StringBuffer sb = new StringBuffer(htmlValue.length());
			while (m.find()) {
				String tag = m.group(2);
				m.appendReplacement(sb, Matcher.quoteReplacement(
					(tag.equals("vp")) ?
						"<sup>" + spanHtml("v", m.group(3)) + "</sup>" :
					(tag.equals("va")) ?
						"<sup>" + spanHtml("va", "(" + m.group(3) + ")") + "</sup>" :
					spanHtml(tag, m.group(3))));
			}
			m.appendTail(sb);
			htmlValue = sb.toString();
		}
		return htmlValue;
	}

	public String findImageFile(String label) {
		// Names are compared after StringUtils.stripExtension, ignoring case, and the first match
		// wins. The result lies in the format's image folder, so a match named "MAP1.jpg" gives
		// "images/MAP1.jpg" for EPUB and HTML and "illustrations/MAP1.jpg" in-app.
		if (imageFiles != null) {
			String baseLabel = StringUtils.stripExtension(label);
			for (String name : imageFiles) {
				if (StringUtils.stripExtension(name).equalsIgnoreCase(baseLabel)) {
					return getImageFolder() + "/" + name;
				}
			}
		}
		return null;
	}

	protected void writeAppScripts() {
		// In-app pages need only the fade helper among the scripts.
		writeFadeScript();
	}

	public String getNextBookLink() {
		return nextBookLink;
	}

	public String getNextChapterLink() {
		return nextChapterLink;
	}

	public String getPrevBookLink() {
		return prevBookLink;
	}

	public String getPrevChapterLink() {
		return prevChapterLink;
	}

	public String getAudioDir() {
		return audioDir;
	}

	public List<Reference> getBooks() {
		return books;
	}

}

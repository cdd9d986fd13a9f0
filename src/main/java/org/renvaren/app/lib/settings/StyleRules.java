/*
 * Holds the built-in default style rules as a table of string rows and loads them into a
 * ProjectSettings object's styles. apply walks the table in array order and keeps each row whose
 * format flag matches a format the settings report. A kept row with a selector key is parsed into
 * a selector and enabled; a kept row without a key adds a heading entry named by its display text.
 * All changes go through settings.getStyles(), and this class keeps no state beyond the constant
 * table. The ui.* rows are the ones SupplementalStyleRules.isSupplemental reports as supplemental,
 * since that test accepts any non-null selector starting with "ui.".
 */
package org.renvaren.app.lib.settings;

import org.renvaren.app.lib.common.util.StringUtils;

/**
 * Default style rules.
 */
public class StyleRules
{
	/**
	 * Each row has four columns: format flag, selector key, display name and declaration text,
	 * read by apply at indexes 0 to 3. A row with an empty key is a heading, and apply adds it
	 * just before the rows that follow it, so moving rows changes which heading they sit under.
	 * Display names repeat, for example Chapter Number for both div.c and span.c, so only the key
	 * tells two rules apart. Declarations hold symbolic names such as TextColor, BackgroundColor
	 * or font1 rather than literal colours or fonts, and apply passes them on unchanged. Keys may
	 * be compound selectors with spaces or a plus sign, such as div.r a or div.lang2 + div.lang2,
	 * and these also go through unchanged.
	 */
	private static final String[][] rules =
	{
			// SR = both formats, S- = standard format only
			{"SR", "", "Main", ""},
			{"SR", "ui.background", "Main Background Color", "background-color:BackgroundColor;"},
			{"SR", "ui.bar.action", "App Toolbar", "color-top:ActionBarTopColor; " +
					"color-bottom:ActionBarBottomColor;"},
			{"SR", "ui.bar.audio", "Audio Toolbar", "color-top:AudioBarTopColor; " +
					"color-bottom:AudioBarBottomColor;"},
			{"SR", "ui.menu", "Menu", "font-family:font1;"},
			{"SR", "ui.message-box", "Message Box", "font-family:system;"},
			{"SR", "ui.button.about-close", "About Close Button", "font-family:font1; " +
					"font-size:18sp; font-weight:normal;"},

			{"SR", "", "Selectors", ""},
			{"SR", "ui.selector.book", "Book Selector", "font-family:font1; font-size:20sp; " +
					"font-weight:bold; color:white; "},
			{"SR", "ui.selector.chapter", "Chapter Selector", "font-family:font1; font-size:20sp; " +
					"font-weight:bold; color:white; "},
			{"SR", "ui.button.book-list", "Book Button (List)", "font-family:font1; " +
					"font-size:23sp; color:BookButtonTextColor; " +
					"background-color:BookListDefaultColor; height:50dp;"},
			{"SR", "ui.button.book-grid", "Book Button (Grid)", "font-family:font1; " +
					"font-size:16sp; font-weight:normal; color:BookButtonTextColor; " +
					"background-color:BookButtonDefaultColor; width:50dp; height:50dp;"},
			{"SR", "ui.text.book-group-title", "Book Group Title", "font-family:font1; " +
					"font-size:16sp; font-weight:bold; color:BookButtonTextColor; height:30dp;"},
			{"SR", "ui.button.chapter-number", "Chapter Button", "font-family:font1; " +
					"font-size:18sp; font-weight:normal; color:ChapterButtonTextColor; " +
					"background-color:ChapterButtonColor; width:50dp; height:50dp;"},
			{"SR", "ui.button.chapter-intro", "Chapter Intro Button", "font-family:font1; " +
					"font-size:16sp; font-weight:normal; color:ChapterButtonTextColor; " +
					"background-color:ChapterButtonIntroColor; height:35dp;"},

			{"SR", "", "Search", ""},
			{"SR", "ui.search.entry-text", "Search Entry Text", "font-family:font1; " +
					"font-size:22sp; color:SearchTextColor;"},
			{"SR", "ui.search.button", "Search Button", "font-family:font1; font-size:22sp; " +
					"color:SearchButtonTextColor; background-color:SearchButtonColor; "},
			{"SR", "ui.search.checkbox", "Search Checkbox", "font-family:font1; font-size:18sp; " +
					"color:TextColor;"},
			{"SR", "ui.search.buttons", "Search Input Buttons", "font-family:font1; font-size:22sp; " +
					"font-weight:bold; color:SearchButtonTextColor; " +
					"background-color:SearchButtonColor; width:30dp; height:35dp;"},
			{"SR", "ui.search.results-reference", "Search Results Reference", "font-family:font1; " +
					"font-size:20sp; font-weight:bold; color:TitlesColor; "},
			{"SR", "ui.search.results-context", "Search Results Context", "font-family:font1; " +
					"font-size:19sp; color:TextColor;"},
			{"SR", "ui.search.progress-label", "Search Progress Label", "font-family:font1; " +
					"font-size:18sp; color:TextColor;"},
			{"SR", "ui.search.info-panel", "Search Info Panel", "font-family:font1; font-size:13sp; " +
					"color:TextColor;"},
			{"SR", "ui.search.progress-button", "Search Progress Button", "font-family:font1; " +
					"font-size:22sp; color:SearchProgressButtonTextColor; " +
					"background-color:SearchProgressButtonColor; "},

			{"SR", "", "Body", ""},
			{"SR", "body", "Body", "font-family:font1; direction:ltr; font-size:20px; font-weight:normal; " +
					"font-style:normal; color:TextColor; margin-top:16px; " +
					"margin-bottom:10px;"},
			{"SR", "body.single", "Body (single language)", "margin-left:5%; " +
					"margin-right:5%; margin-bottom:60px;"},
			{"SR", "body.multiple", "Body (multiple language)", "margin-left:0; " +
					"margin-right:0; margin-bottom:60px;"},
			{"SR", "body.about", "About Box", "margin-left:4%; margin-right:4%; " +
					"color:TextColor; background-color:BackgroundColor;"},
			{"S-", "body.scrpopup", "Scripture Popup", "margin-left:4%; " +
					"margin-right:4%; color:TextColor; " +
                    "background-color:FootnoteBackgroundColor; margin-top:8px;"},
			{"SR", "body.story", "Story Page", "margin-left:5%; " +
                    "margin-right:5%; color:TextColor; " +
                    "background-color:BackgroundColor; margin-top:2px; margin-bottom:60px;"},
			{"SR", "body.glossary", "Glossary Popup", "margin-left:4%; " +
					"margin-right:4%; margin-top:4px; background-color:FootnoteBackgroundColor;"},

			{"SR", "", "Links", ""},
			{"SR", "a:link", "Link", "color:LinkColor; font-style:inherit; text-decoration:underline;"},
			{"S-", "a.verse-link", "Verse Number Link", "text-decoration:none;"},
			{"SR", "highlighting", "Audio Highlighting", "background-color:TextHighlightColor;"},

			{"SR", "", "Numbers", ""},
			{"SR", "div.c", "Chapter Number", "text-align:left;"},
			{"SR", "span.c", "Chapter Number", "color:TitlesColor; font-size:140%; font-weight:bold;"},
			{"SR", "div.cl", "Chapter Title", "text-align:left;"},
			{"SR", "span.cl", "Chapter Title", "color:TitlesColor; font-size:110%; font-weight:bold;"},
			{"S-", "span.v", "Verse Number", "color:VerseNumberColor; font-size:80%;"},
			{"S-", "span.vsp", "Space after Verse Number", "font-size:50%;"},
			{"S-", "span.va", "Alternate Verse Number", "color:VerseNumberColor; font-size:80%; " +
					"font-style:italic;"},

			{"SR", "", "Headings", ""},
			{"SR", "div.s", "Section Heading 1", "text-align:center; padding-top:30px;" +
					" padding-bottom:2px; color:TitlesColor; " +
					"font-weight:bold; font-size:110%;"},
			{"SR", "div.s2", "Section Heading 2", "text-align:center; padding-top:20px;" +
					" padding-bottom:2px; color:TitlesColor; " +
					"font-weight:bold; font-size:100%;"},
			{"SR", "div.ms", "Major Section", "text-align:center; " +
					"padding-top:30px; padding-bottom:8px; color:TitlesColor; font-weight:bold; " +
					"font-size:120%;"},
			{"SR", "div.ms2", "Major Section 2", "text-align:center; " +
					"padding-top:30px; padding-bottom:8px; color:TitlesColor; font-weight:bold; " +
					"font-size:110%;"},
			{"SR", "div.r", "Parallel Passage Reference", "text-align:center; " +
					"padding-bottom:2px; font-style:italic; font-size:90%;"},
			{"SR", "div.r a", "Parallel Passage Ref Link", "color:TextColor;"},
			{"SR", "div.sr", "Section Reference Range", "text-align:center; " +
					"padding-bottom:2px; font-style:italic; font-size:90%;"},
			{"SR", "div.mr", "Major Section Reference", "text-align:center; font-style:italic;"},
			{"SR", "div.d", "Descriptive Title", "text-align:center; font-style:italic;"},
			{"S-", "div.sp", "Speaker Identification", "padding-top:6px; font-style:italic;"},
			{"SR", "div.mt", "Major Title 1", "text-align:center; color:TitlesColor; font-weight:bold; " +
					"font-size:150%;"},
			{"SR", "div.mt2", "Major Title 2", "text-align:center; color:TitlesColor; " +
					"font-weight:bold; font-size:110%;"},
			{"SR", "div.mt3", "Major Title 3", "text-align:center; color:TitlesColor; " +
					"font-weight:bold; font-size:100%;"},
			{"S-", "div.mte", "Major Title at Ending 1", "text-align:center; color:TitlesColor; " +
					"font-weight:bold; font-size:150%;"},
			{"S-", "div.mte2", "Major Title at Ending 2", "text-align:center; color:TitlesColor; " +
					"font-weight:bold; font-size:110%;"},
			{"S-", "div.mte3", "Major Title at Ending 3", "text-align:center; color:TitlesColor; " +
					"font-weight:bold; font-size:100%;"},

			{"SR", "", "Paragraphs", ""},
			{"SR", "div.p", "Normal Paragraph",
					"padding-left:0%; padding-right:0%; padding-top:12px; text-indent:3%;"},
			{"SR", "div.m", "Flush Margin Paragraph",
					"padding-left:0%; padding-right:0%; padding-top:12px; text-indent:0;"},
			{"SR", "div.pc", "Centred Paragraph", "padding-left:0%; padding-right:0%; " +
					"padding-top:12px; text-indent:0; text-align:center;"},
			{"SR", "div.pmo", "Embedded Text Opening",
					"padding-left:5%; padding-right:5%; padding-top:12px; text-indent:0;"},
			{"SR", "div.pm", "Embedded Text Paragraph",
					"padding-left:5%; padding-right:5%; padding-top:12px; text-indent:0;"},
			{"SR", "div.pmc", "Embedded Text Closing",
					"padding-left:5%; padding-right:5%; padding-top:12px; text-indent:0;"},
			{"SR", "div.pmr", "Embedded Text Refrain", "padding-left:0%; padding-right:0%; " +
					"padding-top:6px; text-indent:0; text-align:right;"},
			{"SR", "div.pr", "Right-Aligned Paragraph",
					"padding-left:0%; padding-right:0%; padding-top:12px; text-indent:0; text-align:right;"},
			{"SR", "div.pi", "Indented Paragraph",
					"padding-left:8%; padding-right:0%; padding-top:12px; text-indent:3%;"},
			{"SR", "div.mi", "Intented Flush Left Paragraph",
					"padding-left:8%; padding-right:0%; padding-top:12px; text-indent:0;"},
			{"S-", "div.lit", "Liturgical Note", "text-align:right;"},

			{"SR", "", "Poetry", ""},
			{"SR", "div.q", "Poetry Line 1", "padding-left:20%; padding-right:2%; text-indent:-15%;"},
			{"S-", "div.q-v", "Poetry Line 1 (1-digit verse num)", "padding-left:20%; padding-right:2%; " +
					"text-indent:-18%;"},
			{"S-", "div.q-vv", "Poetry Line 1 (2-digit verse num)", "padding-left:20%; padding-right:2%; " +
					"text-indent:-19%;"},
			{"SR", "div.q2", "Poetry Line 2", "padding-left:20%; padding-right:2%; text-indent:-8%;"},
			{"S-", "div.q2-v", "Poetry Line 2 (1-digit verse num)", "padding-left:20%; padding-right:2%; " +
					"text-indent:-11%;"},
			{"S-", "div.q2-vv", "Poetry Line 2 (2-digit verse num)", "padding-left:20%; padding-right:2%; " +
					"text-indent:-13%;"},
			{"SR", "div.q3", "Poetry Line 3", "padding-left:20%; padding-right:2%; text-indent:-5%;"},
			{"S-", "div.q3-v", "Poetry Line 3 (1-digit verse num)", "padding-left:20%; padding-right:2%; " +
					"text-indent:-8%;"},
			{"S-", "div.q3-vv", "Poetry Line 3 (2-digit verse num)", "padding-left:20%; padding-right:2%; " +
					"text-indent:-10%;"},
			{"SR", "div.q4", "Poetry Line 4", "padding-left:20%; padding-right:2%; text-indent:-2%;"},
			{"S-", "div.q4-v", "Poetry Line 4 (1-digit verse num)", "padding-left:20%; padding-right:2%; " +
					"text-indent:-5%;"},
			{"S-", "div.q4-vv", "Poetry Line 4 (2-digit verse num)", "padding-left:20%; padding-right:2%; " +
					"text-indent:-7%;"},
			{"SR", "div.qc", "Poetry Line Centred", "text-align:center;"},
			{"SR", "div.qr", "Poetry Line Right", "text-align:right;"},
			{"SR", "div.qm", "Embedded Text Poetic Line", "padding-left:20%; padding-right:2%; text-indent:-8%;"},
			{"SR", "div.qm2", "Embedded Text Poetic Line 2",
					"padding-left:20%; padding-right:2%; text-indent:-5%;"},
			{"S-", "div.qa", "Acrostic Heading", "text-align:center; font-style:italic;"},
			{"S-", "span.qs", "Selah", "font-style:italic;"},
			{"SR", "div.b", "Blank Line", "padding-top:0px; line-height:60%;"},
			{"SR", "div.top-spacing", "Spacing at top of list or poetry", "padding-top:12px;"},

			{"SR", "", "Lists", ""},
			{"SR", "div.li", "List Item 1", "padding-left:20%; text-indent:-15%;"},
			{"S-", "div.li-v", "List Item 1 (1-digit verse num)", "padding-left:20%; text-indent:-18%;"},
			{"S-", "div.li-vv", "List Item 1 (2-digit verse num)", "padding-left:20%; text-indent:-19%;"},
			{"SR", "div.li2", "List Item 2", "padding-left:20%; text-indent:-8%;"},
			{"S-", "div.li2-v", "List Item 2 (1-digit verse num)", "padding-left:20%; text-indent:-11%;"},
			{"S-", "div.li2-vv", "List Item 2 (2-digit verse num)", "padding-left:20%; text-indent:-13%;"},
			{"SR", "div.li3", "List Item 3", "padding-left:12%;"},

			{"S-", "", "Special Text", ""},
			{"S-", "span.add", "Translator's Addition", "font-style:italic;"},
			{"S-", "span.bk", "Quoted Book Title", "font-style:italic;"},
			{"S-", "span.lit", "Liturgical Note", "font-weight:bold;"},
			{"S-", "span.nd", "Name of God", "font-variant:small-caps;"},
			{"S-", "span.pn", "Proper Name", "font-style:italic;"},
			{"S-", "span.qt", "Quoted Text", "font-style:italic;"},
			{"S-", "span.sig", "Signature", "font-style:italic;"},
			{"S-", "span.tl", "Transliterated", "font-style:italic;"},
			{"S-", "span.k", "Keyword", "font-weight:bold;"},
			{"S-", "span.wj", "Words of Jesus", "color:red;"},
			{"S-", "span.vp", "Published Verse Number", "color:VerseNumberColor; font-size:80%;"},

			{"SR", "", "Formatting", ""},
			{"SR", "span.em", "Emphasis", "font-style:italic;"},
			{"SR", "span.bd", "Bold", "font-weight:bold;"},
			{"SR", "span.it", "Italic", "font-style:italic;"},
			{"SR", "span.bdit", "Bold Italic", "font-weight:bold; font-style:italic;"},
			{"SR", "span.ul", "Underline", "text-decoration:underline;"},
			{"SR", "span.sc", "Small Caps", "font-variant:small-caps;"},
			{"SR", "span.no", "Normal Text", "font-style:normal; font-weight:normal; font-variant:normal;"},

			{"S-", "", "Footnotes", ""},
			{"S-", "span.fr", "Footnote Reference", "font-weight:bold;"},
			{"S-", "span.fk", "Footnote Keyword", "font-weight:bold;"},
			{"S-", "span.fq", "Footnote Translation Quotation", "font-style:italic;"},
			{"S-", "span.fqa", "Footnote Alternative Translation", "font-style:italic;"},
			{"S-", "body.footnote", "Footnote Popup",
					"margin-left:4%; margin-right:4%; background-color:FootnoteBackgroundColor;"},
			{"S-", "span.glossary", "", ""},
			{"S-", "span.footnote", "", "color:navy;"},

			{"S-", "", "Cross References", ""},
			{"S-", "span.xo", "Cross Reference Origin", "font-weight:bold;"},
			{"S-", "span.xk", "Cross Reference Keyword", "font-weight:bold;"},
			{"S-", "body.crossref", "Cross Ref Popup",
					"margin-left:4%; margin-right:4%; background-color:FootnoteBackgroundColor;"},

			{"SR", "", "Illustrations", ""},
			{"SR", "div.image", "Image", "text-align:center; padding-top:10px;"},
			{"SR", "div.caption", "Image Caption", "text-align:center; padding-top:6px;"},
			{"SR", "span.caption", "Image Caption", "font-style:italic; font-size:90%;"},

			{"SR", "", "Introductions", ""},
			{"SR", "div.is", "Intro Section Heading", "text-align:center; padding-top:30px; " +
					"padding-bottom:2px; color:TitlesColor; font-weight:bold; font-size:110%;"},
			{"SR", "div.is2", "Intro Section Heading 2", "text-align:center; padding-top:20px; " +
					"padding-bottom:2px; color:TitlesColor; font-weight:bold; font-size:110%;"},
			{"SR", "div.imt", "Intro Major Title 1", "text-align:center; " +
					"color:TitlesColor; font-weight:bold; font-size:130%;"},
			{"SR", "div.imt2", "Intro Major Title 2", "text-align:center; " +
					"color:TitlesColor; font-weight:bold; font-size:130%;"},
			{"SR", "div.imte", "Intro Major Title Ending 1", "text-align:center; " +
					"color:TitlesColor; font-weight:bold; font-size:130%;"},
			{"SR", "div.imte2", "Intro Major Title Ending 2", "text-align:center; " +
					"color:TitlesColor; font-weight:bold; font-size:130%;"},
			{"SR", "div.iot", "Intro Outline Title", "text-align:left; color:TitlesColor; font-weight:bold;"},
			{"SR", "span.ior", "Intro Outline Reference", "font-style:italic;"},
			{"SR", "div.io", "Intro Outline Entry 1", "padding-left:4%;"},
			{"SR", "div.io2", "Intro Outline Entry 2", "padding-left:6%;"},
			{"SR", "div.io3", "Intro Outline Entry 3", "padding-left:8%;"},
			{"SR", "div.ip", "Intro Paragraph", "padding-top:12px; text-indent:3%;"},
			{"SR", "div.ipr", "Intro Right-Aligned Paragraph",
					"padding-top:12px; text-align:right;"},
			{"SR", "div.im", "Intro Flush Margin", "padding-top:12px; text-indent:0;"},
			{"SR", "div.ili", "Intro List Item", "padding-top:8px; padding-left:5%;"},
			{"SR", "div.iq", "Intro Poetic Line",
					"padding-left:5%; padding-top:12px; padding-right:2%;"},

			{"SR", "", "Tables", ""},
			{"SR", "table", "Table", "font-size:90%;"},
			{"SR", "td.th1", "Table Heading 1", "text-align:left; font-style:italic;"},
			{"SR", "td.th2", "Table Heading 2", "text-align:left; font-style:italic;"},
			{"SR", "td.th3", "Table Heading 3", "text-align:left; font-style:italic;"},
			{"SR", "td.th4", "Table Heading 4", "text-align:left; font-style:italic;"},
			{"SR", "td.th5", "Table Heading 5", "text-align:left; font-style:italic;"},
			{"SR", "td.th6", "Table Heading 6", "text-align:left; font-style:italic;"},
			{"SR", "td.thr1", "Table Heading 1 Right Aligned", "text-align:right; font-style:italic;"},
			{"SR", "td.thr2", "Table Heading 2 Right Aligned", "text-align:right; font-style:italic;"},
			{"SR", "td.thr3", "Table Heading 3 Right Aligned", "text-align:right; font-style:italic;"},
			{"SR", "td.thr4", "Table Heading 4 Right Aligned", "text-align:right; font-style:italic;"},
			{"SR", "td.thr5", "Table Heading 5 Right Aligned", "text-align:right; font-style:italic;"},
			{"SR", "td.thr6", "Table Heading 6 Right Aligned", "text-align:right; font-style:italic;"},
			{"SR", "td.tc1", "Table Cell 1", "text-align:left;"},
			{"SR", "td.tc2", "Table Cell 2", "text-align:left;"},
			{"SR", "td.tc3", "Table Cell 3", "text-align:left;"},
			{"SR", "td.tc4", "Table Cell 4", "text-align:left;"},
			{"SR", "td.tc5", "Table Cell 5", "text-align:left;"},
			{"SR", "td.tc6", "Table Cell 6", "text-align:left;"},
			{"SR", "td.tcr1", "Table Cell 1 Right Aligned", "text-align:right;"},
			{"SR", "td.tcr2", "Table Cell 2 Right Aligned", "text-align:right;"},
			{"SR", "td.tcr3", "Table Cell 3 Right Aligned", "text-align:right;"},
			{"SR", "td.tcr4", "Table Cell 4 Right Aligned", "text-align:right;"},
			{"SR", "td.tcr5", "Table Cell 5 Right Aligned", "text-align:right;"},
			{"SR", "td.tcr6", "Table Cell 6 Right Aligned", "text-align:right;"},

			{"SR", "", "Footers", ""},
			{"SR", "div.footer", "Footer Box", "margin-top:1.5em; padding-top:12px; padding-bottom:12px; " +
					"padding-left:12px; padding-right:12px; background-color:FooterBackgroundColor;"},
			{"SR", "span.footer", "Footer Text", "font-size:80%;"},
			{"SR", "span.ref", "Reference Title", "color:TitlesColor; font-weight:bold; font-size:90%;"},
			{"SR", "span.reflink", "Reference Link", "white-space:nowrap;"},

			{"SR", "", "Contents", ""},
			{"SR", "body.contents", "Contents Page", "margin-left:1%; margin-right:3%; "
					+ "background-color:ContentsBackgroundColor;"},
			{"SR", "div.contents-item-block", "Contents Item", "clear:both; overflow:hidden; "
					+ "margin-top:6px; margin-bottom:6px; "
					+ "padding-top:6px; padding-bottom:6px; padding-left:6px; padding-right:6px; "
					+ "box-shadow: 1px 1px 1px ContentsItemBlockShadowColor;"},
			{"SR", "a.contents-link", "Contents Item Link",
					"text-decoration:none; display:block; "},
			{"SR", "a.contents-link-ref", "Contents Item (Reference)",
					"background-color:ContentsItemBlockRefColor;"},
			{"SR", "a.contents-link-screen", "Contents Item (Screen)",
					"background-color:ContentsItemBlockScreenColor;"},
			{"SR", "a.contents-link :hover", "Contents Item Link",
					"text-decoration:none; background-color:ContentsItemTouchColor;"},
			{"SR", "div.contents-image-block", "Contents Image Block",
					"box-sizing:border-box; "
							+ "margin-right:12px; width:50%; height:auto; "
							+ "float:left; overflow:hidden;"},
			{"SR", "img.contents-image", "Contents Image",
					"width:100%; height:auto;"},
			{"SR", "div.contents-title", "Contents Item Title",
					"color:ContentsTitleColor; font-weight:bold;"},
			{"SR", "div.contents-subtitle", "Contents Item Subtitle",
					"color:ContentsSubtitleColor; "
							+ "font-size:90%; font-weight:normal;"},
			{"SR", "div.contents-ref", "Contents Item Reference",
					"color:ContentsReferenceColor; "
							+ "font-size:80%; font-style:normal;"},

			{"S-", "", "Miscellaneous", ""},
			{"S-", "div.block1", "Verse Block 1", "background-color:VerseBlock1Color; "
					+ "padding-top:8px; padding-bottom:8px; padding-left:4%; padding-right:4%;"},
			{"S-", "div.block2", "Verse Block 2", "background-color:VerseBlock2Color; "
					+ "padding-top:8px; padding-bottom:8px; padding-left:4%; padding-right:4%;"},
			{"S-", "div.lang2", "",
					"direction:ltr; padding-top:12px; "},
			{"S-", "div.lang2 + div.lang2", "",
					"padding-top:0; "},
			{"S-", "span.lang2", "",
					"font-family:font2; font-size:14px; line-height:1em; "},
	};

	/**
	 * Enable and initialize string boxes; rows with an empty key add a heading entry.
	 */
	public static void apply(ProjectSettings settings)
	{
		// Rows are visited strictly in array order, and each kept row makes exactly one call on
		// the styles object, so the entries are added in the same sequence as the table. There is
		// no early exit, so a row that is skipped for format does not stop the rows after it.
		for (int i = 0; i < rules.length; i++)
		{
			// The flag is matched by letter, not by comparing the whole string. A flag containing
			// S counts for the standard format and one containing R counts for the other format;
			// the hyphen in S- only keeps its length at two letters and matches neither test.
			String flag = rules[i][0];
			// Worked cases: an SR row is kept whenever either format is on. An S- row under the
			// Rab format only gives false || false and is skipped. If the settings report both
			// formats, the OR still keeps each row once, so no row is added twice. If neither
			// format is reported, every row is skipped and the styles are left untouched. Because
			// the heading rows for Special Text, Footnotes, Cross References and Miscellaneous are
			// S-, the Rab format gets neither those headings nor any of their rows.
			boolean enabled = (settings.isStandardFormat() && flag.contains("S")) ||
					(settings.isRabFormat() && flag.contains("R"));
			// Every column read below happens only for kept rows; skipped rows are never parsed,
			// so a malformed declaration in a row for the other format would go unnoticed here.
			if (enabled)
			{
				// The key is the selector text handed to parseSelector, for example body.single or
				// ui.search.button; it also decides, in the test below, whether the row is a rule
				// or a heading.
				String key = rules[i][1];
				// The name is the human-readable label. For rule rows it goes to parseSelector as
				// a second argument; for heading rows it is the only column used. Some rule rows,
				// such as span.glossary and div.lang2, have an empty name and are still parsed as
				// rules because their key is set.
				String name = rules[i][2];
				// The value is the raw declaration text, semicolon-separated and with uneven
				// trailing spaces between rows. It is passed through unchanged, and for heading
				// rows it is read but never used, which costs nothing since every heading row in
				// the table carries an empty declaration.
				String value = rules[i][3];
				// This test alone splits rules from headings, and it looks only at the key. A row
				// such as span.glossary with an empty name and an empty declaration still counts
				// as a rule, while every heading row has an empty key and takes the else branch.
				if (StringUtils.isNotEmpty(key))
				{
					// parseSelector receives key, name and declaration in that order, and
					// setEnabled(true) is then called on whatever it returns, so each kept rule
					// ends up switched on. The chained call relies on parseSelector returning an
					// object; a null return would throw here and stop the loop, leaving later rows
					// unapplied.
					settings.getStyles().parseSelector(key,
							name, value).setEnabled(true);
				}
				else
				{
					// Only the display name is passed, for example Search or Body, so the heading
					// entry carries no selector text and no declarations. Nothing is enabled for
					// headings; the setEnabled call happens only in the other branch.
					settings.getStyles().addValueSelector(name);
				}
			}
		}
	}
}

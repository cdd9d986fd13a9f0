/*
 * Holds a project's settings. It records the text format, loads text styles and defaults, applies
 * color themes, and answers typed queries such as text direction, caller types, start reference
 * and text size limits. The numerals type is cached in a field and refreshed whenever the
 * numerals-type setting is loaded.
 */
package org.renvaren.app.lib.settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.renvaren.app.lib.common.AppModel;
import org.renvaren.app.lib.common.model.Changes;
import org.renvaren.app.lib.common.model.Setting;
import org.renvaren.app.lib.common.model.SettingsStore;
import org.renvaren.app.lib.common.stylesheet.RuleSet;
import org.renvaren.app.lib.common.util.NumeralFormatter;
import org.renvaren.app.lib.common.util.ScriptType;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.usfm.parse.TextStyles;

public class ProjectSettings extends AppModel
{
	private RuleSet bookColors;
	private ScriptType numeralsType;
	private TextStyles textStyles;
	private SettingsStore epubSettings;
	private Changes pageLayout;
	/**
	 * True unless the format is "RAB" in any case; setFormat keeps it in step.
	 */
	private boolean standardFormat = true;

	/**
	 * setFormat must run before initialize, because applying theme colors in initialize checks the
	 * format flag.
	 */
	public ProjectSettings(String format)
	{
		setFormat(format);
		initialize();
	}

	public boolean isStandardFormat()
	{
		return this.standardFormat;
	}

	public boolean isRabFormat()
	{
		return this.standardFormat == false;
	}

	public void applyDefaultFontSize()
	{
		// A font size of 0 is taken as unset and replaced with 17.
		int fontSize = getInt("body", "font-size");
		if (fontSize == 0)
			fontSize = 17;
		setTextSize(fontSize);
	}

	public SettingsStore getEpubSettings()
	{
		return this.epubSettings;
	}

	public String getDirection()
	{
		return getText("body", "direction");
	}

	public boolean isRightToLeft()
	{
		// Matching ignores case, so "RTL" also counts.
		return getDirection().equalsIgnoreCase("rtl");
	}

	public String getBackgroundColor()
	{
		return getLocalizedText("ui.background", "background-color");
	}

	public RuleSet getBookColors()
	{
		return this.bookColors;
	}

	public CallerType getFootnoteCallerType()
	{
		// An unknown or absent key gives a null caller type.
		return CallerType.fromKey(getSettings().getString(
				"footnote-caller-type"));
	}

	public CallerType getCrossrefCallerType()
	{
		return CallerType.fromKey(getSettings().getString(
				"crossref-caller-type"));
	}

	public ScriptType getNumeralsType()
	{
		return this.numeralsType;
	}

	public TextStyles getTextStyles()
	{
		return this.textStyles;
	}

	public String getStartBookCode()
	{
		String startBook = null;
		String startRef = getSettings().getString("start-at-reference");
		if (StringUtils.isNotEmpty(startRef))
		{
			// For "JHN.3", group 1 is "JHN" and group 2 is "3"; the dot in the pattern matches any
			// single character.
			String pattern = "(\\w*).(\\d*)";
			Pattern r = Pattern.compile(pattern);
			Matcher m = r.matcher(startRef);
			if (m.find())
			{
				startBook = m.group(1);
			}
		}
		return startBook;
	}

	public int getStartChapterNumber()
	{
		// Stays -1 when there is no start reference or the chapter part has no digits.
		int startNumber = -1;
		String startRef = getSettings().getString("start-at-reference");
		if (StringUtils.isNotEmpty(startRef))
		{
			String pattern = "(\\w*).(\\d*)";
			Pattern r = Pattern.compile(pattern);
			Matcher m = r.matcher(startRef);
			if (m.find())
			{
				String chapterCode = m.group(2);
				if (StringUtils.isNotEmpty(chapterCode))
					startNumber = StringUtils.leadingInt(chapterCode);
			}
		}
		return startNumber;
	}

	public Changes getPageLayout()
	{
		// Never returns null; the same instance is kept and returned on later calls.
		if (this.pageLayout == null)
			this.pageLayout = new Changes();
		return this.pageLayout;
	}

	public boolean isHighlighting()
	{
		return getFlags().getFlag("highlighting", false);
	}

	@Override
	public Setting loadSetting(String key, String value)
	{
		Setting setting = super.loadSetting(key, value);
		// Keeps the cached numerals type in step with the loaded setting, which formatNumerals
		// uses.
		if (key.equals("numerals-type"))
			this.numeralsType = ScriptType.fromLabel(value);
		return setting;
	}

	@Override
	public void setFormat(String format)
	{
		super.setFormat(format);
		// Any format other than "RAB", ignoring case, counts as standard; for example, "rab" gives
		// RAB and "usfm" gives standard.
		this.standardFormat = (format.equalsIgnoreCase("RAB") == false);
	}

	/**
	 * Theme colors are applied after the defaults and depend on the format flag already set by
	 * setFormat. pageLayout is cleared so getPageLayout recreates it.
	 */
	@Override
	protected void initialize()
	{
		super.initialize();
		this.textStyles = new TextStyles();
		// Styles are loaded before StyleRules.apply runs on this model.
		this.textStyles.load();
		StyleRules.apply(this);
		// The numerals type is reset to its default on each initialize.
		this.numeralsType = ScriptType.DEFAULT;
		DefaultSettings.applyDefaults(this);
		this.bookColors = new RuleSet("books");

		// Adds Normal, Sepia and Dark themes when none exist, then writes read-only color rules
		// for the current format, with the scheme's colors overriding the defaults.
		ColorSchemes.applyTheme(this);

		this.epubSettings = new SettingsStore();
		DefaultSettings.applyEpubTocDefaults(this.epubSettings);
		UiStrings.addUiStrings(this);
		this.pageLayout = null;
	}

	public void setHighlighting(boolean value)
	{
		getFlags().setFlag("highlighting", value);
	}

	public String formatNumerals(String value)
	{
		return NumeralFormatter.format(value, this.numeralsType);
	}

	@Override
	public int getMinTextSize()
	{
		// Defaults of 10 and 60 apply unless text-size-min or text-size-max is set.
		int result = 10;
		Setting setting = getSettings().getSetting("text-size-min");
		if (setting != null)
			result = setting.getIntValue();
		return result;
	}

	@Override
	public int getMaxTextSize()
	{
		int result = 60;
		Setting setting = getSettings().getSetting("text-size-max");
		if (setting != null)
			result = setting.getIntValue();
		return result;
	}
}

package org.renvaren.app.lib.settings;

import org.renvaren.app.lib.common.model.ThemeBase;
import org.renvaren.app.lib.common.stylesheet.Rule;
import org.renvaren.app.lib.common.stylesheet.Variant;

public class ColorSchemes extends ThemeBase
{
	/**
	 * Each row is [0] format flags ("S" standard, "R" RAB, "-" none), [1] rule name, then [2]
	 * Normal, [3] Sepia and [4] Dark values. Columns are chosen by getThemeIndex. An empty cell
	 * gives that theme an empty value.
	 */
	private static final String[][] defaultColors = {
			{"SR", "TextColor", "#000000", "#5a4129", "#e0e0e0"},	// body text
			{"SR", "TitlesColor", "#000080", "#513a24", "#e0e0e0"},	// titles
			{"SR", "BackgroundColor", "#f0f0f0", "#e9d8ba", "#000000"},	// page background
			{"S-", "VerseNumberColor", "blue", "blue", "cyan"}, // verse number
			{"SR", "FootnoteBackgroundColor", "#e0e0e0", "#e9d8ba", "#1a1a1a"}, // footnote background
			{"SR", "PopupBackgroundColor", "#e6e6e6", "#e9d8ba", "#101010"}, // popup background
			{"SR", "TextHighlightColor", "#ffff99", "#ffff99", "#404040"},	// text highlight color
			{"SR", "LinkColor", "#000080", "#513a24", "cyan"}, // link text
			{"SR", "FooterBackgroundColor", "#e0e0e0", "#e0e0e0", "#303030"}, // footer background
			{"SR", "ChapterButtonColor", "#dddded", "", "#202020"}, // chapter button color
			{"SR", "ChapterButtonTextColor", "#000000", "", "#e0e0e0"}, // chapter button text color
			{"SR", "ChapterButtonIntroColor", "#e5e5d8", "", "#303030"}, // chapter button color for intros
			{"SR", "BookListDefaultColor", "#e8e8e8", "", "#101010"}, // book list background color
			{"SR", "BookButtonDefaultColor", "#dddded", "", "#202020"}, // default book button color
			{"SR", "BookButtonTextColor", "#000000", "", "#e0e0e0"}, // book button text color
			{"SR", "SearchTextColor", "#000000", "#000000", "#e0e0e0"}, // search result text color
			{"SR", "SearchButtonColor", "#505050", "#505050", "#505050"}, // search button color
			{"SR", "SearchButtonTextColor", "#FFFFFF", "#FFFFFF", "#FFFFFF"}, // search button text color
			{"SR", "SearchProgressButtonColor", "#a0a0a0", "#a0a0a0", "#a0a0a0"}, // search progress button color
			{"SR", "SearchProgressButtonTextColor", "#FFFFFF", "#FFFFFF", "#FFFFFF"}, // search progress button text color
			{"SR", "ActionBarTopColor", "#00005a", "#483420", "#303030"}, 
			{"SR", "ActionBarBottomColor", "#000040", "#241a10", "#101010"}, 
			{"SR", "AudioBarTopColor", "#ffffff", "#e9d8ba", "#101010"},
			{"SR", "AudioBarBottomColor", "#ffffff", "#e9d8ba", "#101010"},
			{"SR", "AudioBarTopLine1Color", "#e0e0e0", "#e6d2b0", "#050505"},
			{"SR", "AudioBarTopLine2Color", "#c0c0c0", "#e3cda7", "#151515"},
			{"SR", "ContentsBackgroundColor", "#f4f4f4", "#e9d8ba", "#000000"}, // contents background color
			{"SR", "ContentsItemBlockRefColor", "#ffffff", "#f2e9d8", "#202020"},
			{"SR", "ContentsItemBlockScreenColor", "#fdfdfd", "#f2e9d8", "#202020"},
			{"SR", "ContentsItemBlockShadowColor", "#e0e0e0", "#e0e0e0", "#101010"},
			{"SR", "ContentsItemTouchColor", "#eeeeee", "#eeeeee", "#151515"},
			{"SR", "ContentsTitleColor", "#000080", "#513a24", "#e0e0e0"}, // contents title color
			{"SR", "ContentsSubtitleColor", "#000000", "#5a4129", "#e0e0e0"}, // contents subtitle color
			{"SR", "ContentsReferenceColor", "#000000", "#5a4129", "#e0e0e0"}, // contents verse reference color
			{"S-", "VerseBlock1Color", "#fbfdf1", "", ""},	// verse block color 1
			{"S-", "VerseBlock2Color", "#f8fce8", "", ""},	// verse block color 2
			
			// Custom highlighting colors
			{"SR", "CustomColor1", "#FF0000", "#FF0000", "#FF0000"},
			{"SR", "CustomColor2", "#00FF00", "#00FF00", "#00FF00"},
			{"SR", "CustomColor3", "#0000FF", "#0000FF", "#0000FF"},
			{"SR", "CustomColor4", "#00FFFF", "#00FFFF", "#00FFFF"},
			{"SR", "CustomColor5", "#FFFF00", "#FFFF00", "#FFFF00"},
			};
	
	/**
	 * Applied after defaultColors, so these rows override rules of the same name.
	 */
	private static final String[][] darkBlueColors = {
			{"SR", "TextColor", "#000000", "#5a4129", "#e0e0e0"},	// body text
			{"SR", "TitlesColor", "#000080", "#513a24", "#e0e0e0"},	// titles
			{"S-", "VerseNumberColor", "blue", "blue", "cyan"}, // verse number
			{"SR", "LinkColor", "#000080", "#513a24", "cyan"}, // link text
			{"SR", "ChapterButtonColor", "#dddded", "", "#202020"}, // chapter button color
			{"SR", "ChapterButtonTextColor", "#000000", "", "#e0e0e0"}, // chapter button text color
			{"SR", "ChapterButtonIntroColor", "#e5e5d8", "", "#303030"}, // chapter button color for intros
			{"SR", "BookListDefaultColor", "#e8e8e8", "", "#101010"}, // book list background color
			{"SR", "BookButtonDefaultColor", "#dddded", "", "#202020"}, // default book button color
			{"SR", "BookButtonTextColor", "#000000", "", "#e0e0e0"}, // book button text color
			{"SR", "ActionBarTopColor", "#00005a", "#483420", "#303030"}, 
			{"SR", "ActionBarBottomColor", "#000040", "#241a10", "#101010"},
			};
	
	/**
	 * Rows are [0] a label, then Normal, Sepia and Dark at 1, 2 and 3, which is one less than the
	 * getThemeIndex columns. getColor picks the row by id modulo the row count.
	 */
	private static final String[][] darkBlueChapterColors = {
		{"0", "#ccccb2", "", "#151515"},
		{"1", "#e5e5d8", "", "#303030"},
		{"2", "#c1c1a1", "", "#252525"},
		{"3", "#dbdbc9", "", "#181818"},
		{"4", "#eaeae0", "", "#292929"},
		{"5", "#d1d1b9", "", "#101010"},
		{"6", "#e5e5d8", "", "#303030"},
		{"7", "#dbdbc9", "", "#212121"},
		{"8", "#b7b7a0", "", "#151515"},
		{"9", "#ccccb2", "", "#282828"},
	};
	
	private static final String[][] darkGreenColors = {
			{"SR", "TextColor", "#000000", "#5a4129", "#e0e0e0"},	// body text
			{"SR", "TitlesColor", "#003300", "#513a24", "#e0e0e0"},	// titles
			{"S-", "VerseNumberColor", "green", "green", "#c3fdb8"}, // verse number
			{"SR", "LinkColor", "#003300", "#513a24", "#c3fdb8"}, // link text
			{"SR", "ChapterButtonColor", "#d1d1b9", "", "#202020"}, // chapter button color
			{"SR", "ChapterButtonTextColor", "#000000", "", "#e0e0e0"}, // chapter button text color
			{"SR", "ChapterButtonIntroColor", "#e5e5d8", "", "#303030"}, // chapter button color for intros
			{"SR", "BookListDefaultColor", "#e8e8e8", "", "#101010"}, // book list background color
			{"SR", "BookButtonDefaultColor", "#d1d1b9", "", "#202020"}, // default book button color
			{"SR", "BookButtonTextColor", "#000000", "", "#e0e0e0"}, // book button text color
			{"SR", "ActionBarTopColor", "#627d4d", "#483420", "#303030"}, 
			{"SR", "ActionBarBottomColor", "#1f3b08", "#241a10", "#101010"},
			};
	
	private static final String[][] darkGreenChapterColors = {
		{"0", "#ccccb2", "", "#151515"},
		{"1", "#e5e5d8", "", "#303030"},
		{"2", "#c1c1a1", "", "#252525"},
		{"3", "#dbdbc9", "", "#181818"},
		{"4", "#eaeae0", "", "#292929"},
		{"5", "#d1d1b9", "", "#101010"},
		{"6", "#e5e5d8", "", "#303030"},
		{"7", "#dbdbc9", "", "#212121"},
		{"8", "#b7b7a0", "", "#151515"},
		{"9", "#ccccb2", "", "#282828"},
	};

	private static final String[][] darkRedColors = {
			{"SR", "TextColor", "#000000", "#5a4129", "#e0e0e0"},	// body text
			{"SR", "TitlesColor", "#330000", "#513a24", "#e0e0e0"},	// titles
			{"S-", "VerseNumberColor", "#330000", "#330000", "#ffcccc"}, // verse number
			{"SR", "LinkColor", "#330000", "#513a24", "#ffcccc"}, // link text
			{"SR", "ChapterButtonColor", "#d1d1b9", "", "#202020"}, // chapter button color
			{"SR", "ChapterButtonTextColor", "#000000", "", "#e0e0e0"}, // chapter button text color
			{"SR", "ChapterButtonIntroColor", "#e5e5d8", "", "#303030"}, // chapter button color for intros
			{"SR", "BookListDefaultColor", "#e8e8e8", "", "#101010"}, // book list background color
			{"SR", "BookButtonDefaultColor", "#d1d1b9", "", "#202020"}, // default book button color
			{"SR", "BookButtonTextColor", "#000000", "", "#e0e0e0"}, // book button text color
			{"SR", "ActionBarTopColor", "#4c0000", "#483420", "#303030"}, 
			{"SR", "ActionBarBottomColor", "#330000", "#241a10", "#101010"},
			};
	
	private static final String[][] darkRedChapterColors = {
		{"0", "#ccccb2", "", "#151515"},
		{"1", "#e5e5d8", "", "#303030"},
		{"2", "#c1c1a1", "", "#252525"},
		{"3", "#dbdbc9", "", "#181818"},
		{"4", "#eaeae0", "", "#292929"},
		{"5", "#d1d1b9", "", "#101010"},
		{"6", "#e5e5d8", "", "#303030"},
		{"7", "#dbdbc9", "", "#212121"},
		{"8", "#b7b7a0", "", "#151515"},
		{"9", "#ccccb2", "", "#282828"},
	};

	/**
	 * For example, ("Dark Blue", "Dark", 13) gives row 13 % 10 = 3 and column 4 - 1 = 3, so
	 * "#181818". id must not be negative, since a negative remainder is not a valid row.
	 */
	public static String getColor(String colorScheme, String theme, int id)
	{
		String[][] colors = getChapterColors(colorScheme);
		int index = getThemeIndex(theme) - 1;
		return colors[id % colors.length][index];
	}
	
	/**
	 * Normal (flagged), Sepia and Dark are added only when the model has no theme entries at all.
	 */
	public static void applyTheme(ProjectSettings model)
	{
		// add basic themes if none found
		if (model.getThemes().size() == 0)
		{
			model.addTheme("Normal", true);
			model.addUnselectedTheme("Sepia");
			model.addUnselectedTheme("Dark");
		}

		// Defaults are applied first, and the color scheme's own table second, so its values win.
		applyColors(model, defaultColors);
		// An unrecognized color scheme falls back to the dark green table.
		applyColors(model, getThemeColors(model.getColorScheme()));
	}
	
	private static void applyColors(ProjectSettings model, String[][] colors)
	{
		for (int i = 0; i < colors.length; i++) {
			String type = colors[i][0];
			
			// A row applies when its flags contain "S" for standard projects or "R" for RAB
			// projects. "S-" rows are skipped for RAB.
			if ((model.isStandardFormat() && type.contains("S")) ||
					(model.isRabFormat() && type.contains("R"))) {
				
				String ruleName = colors[i][1];
				Rule rule = model.getColors().getRule(ruleName);
				
				// An existing rule is reused, so the second pass updates properties instead of
				// adding a duplicate rule.
				if (rule == null)
					rule = model.getColors().addRule(ruleName);

				int index;
			
				// Each theme entry takes the column for its name. Unknown names take the Normal
				// column.
				for (Variant variant : model.getThemes())
				{
					index = getThemeIndex(variant.getName());
					rule.setProperty(variant.getName(), colors[i][index]);
				}
				rule.setReadOnly(true);
			}
		}
	}

	/**
	 * colorScheme must not be null, since equals is called on it.
	 */
	private static String[][] getThemeColors(String colorScheme) {
		return (colorScheme.equals("Dark Blue") ? darkBlueColors :
			colorScheme.equals("Dark Green") ? darkGreenColors :
			colorScheme.equals("Dark Red") ? darkRedColors :
			
			darkGreenColors);
	}
	
	private static String[][] getChapterColors(String colorScheme) {
		return (colorScheme.equals("Dark Blue") ? darkBlueChapterColors :
			colorScheme.equals("Dark Green") ? darkGreenChapterColors :
			colorScheme.equals("Dark Red") ? darkRedChapterColors :
			
			darkGreenChapterColors);
	}
	
	/**
	 * Normal is 2, Sepia 3, Dark 4, and anything else 2. These are columns in the color rows;
	 * chapter tables use one less.
	 */
	private static int getThemeIndex(String theme) {
		return (theme.equals("Normal") ? 2 : 
			theme.equals("Sepia") ? 3 :
			theme.equals("Dark") ? 4 :
			2);
	}
}

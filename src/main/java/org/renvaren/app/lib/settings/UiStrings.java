/*
 * Holds the built-in English interface strings and registers the ones that fit the project's app
 * format. Each row carries type flags, a string id and English text. addUiStrings filters rows by
 * matching their flags against ProjectSettings.isStandardFormat() and isRabFormat(), then writes
 * the text through the language table from getLanguages().
 */
package org.renvaren.app.lib.settings;

public class UiStrings {
	/**
	 * Texts may hold placeholders such as "%,d" (a Java format with digit grouping) or "%book
	 * %chapter", and they are stored unchanged here. The second flag character is "R" or "-", so
	 * "S-" rows are skipped for a project that has only the R format.
	 */
	private static final String[][] strings = {
		// type flags, string id, English text
		{ "SR", "Menu_Search", "Search" },
		{ "SR", "Menu_Settings", "Settings" },
		{ "SR", "Menu_About", "About" },
		{ "SR", "Menu_Text_Size", "Text Size" },
		{ "SR", "Menu_Edit", "Edit" },
		{ "SR", "Menu_Access_Code", "Generate Access Code" },
		{ "SR", "Button_OK", "OK" },
		{ "SR", "Button_Yes", "Yes" },
		{ "SR", "Button_No", "No" },
		{ "SR", "Button_Close", "Close" },
		{ "SR", "Grandroid_Load_Fail", "Sorry, the text may not display correctly on this device." },
		{ "SR", "Grandroid_Load_Fail_42_43_Intel", "Sorry, the text may not display correctly on Intel devices for Android 4.2 or 4.3." },
		{ "SR", "Grandroid_Load_Fail_42_43_Other", "Sorry, the text may not display correctly on this device for Android 4.2 or 4.3." },
		{ "SR", "Search", "Search" },
		{ "SR", "Search_Text_Hint", "Search" },
		{ "SR", "Search_Match_Whole_Words", "Match whole words" },
		{ "SR", "Search_Match_Accents", "Match accents and tones" },
		{ "SR", "Search_Searching", "Searching..." },
		{ "SR", "Search_Number_Found", "Found: %,d" },
		{ "SR", "Search_No_Matches_Found", "No matches found" },
		{ "SR", "Search_Again_Button", "Search" },
		{ "SR", "Search_Cancel_Button", "Cancel" },
		{ "SR", "Audio_Download_Title", "Audio Download" },
		{ "SR", "Audio_Download_Confirm", "Download audio file?" },
		{ "SR", "Audio_Download_Auto", "Download automatically from now on" },
		{ "SR", "Audio_Download_Connect", "To download audio files, please connect to the internet." },
		{ "SR", "Audio_Download_Error", "Download Error:" },
		{ "SR", "Audio_Downloading", "Downloading %book %chapter..." },
		{ "SR", "Audio_Check_Connection", "Please check your internet connection." },
		{ "SR", "Audio_File_Not_Found", "Audio file not found" },
		{ "S-", "Audio_Fail_DBT_Location", "Failed to get audio download information" },
		{ "S-", "Book_Group_OT", "Old Testament" },
		{ "S-", "Book_Group_NT", "New Testament" },
		{ "S-", "Book_Group_DC", "Deuterocanonical" },
		{ "S-", "Editor_Insert", "Insert Marker" },
		{ "S-", "Editor_Insert_Paragraph", "Paragraph (\\p)" },
		{ "S-", "Editor_Insert_Poetry", "Poetry (\\q1)" },
		{ "S-", "Editor_Insert_SubHeading", "Sub Heading (\\s)" },
		{ "S-", "Editor_Insert_Footnote", "Footnote (\\f ...\\f*)" },
		{ "S-", "Editor_Insert_Other", "Other (\\)" }
	};
	
	/**
	 * Stores each matching row's English text under the "en" language of its string id; the
	 * entry for the id is created when missing.
	 */
	public static void addUiStrings(ProjectSettings settings) {
		// Rows are visited in table order, and a project with neither format flag set gets no
		// strings added.
		for (int i = 0; i < strings.length; i++) {
			String type = strings[i][0];
			// "S" entries apply to scripture apps, "R" entries to reading apps
			boolean applies = settings.isStandardFormat() && type.contains("S") || settings.isRabFormat() && type.contains("R");
			if (applies)
				settings.getLanguages().getOrAddLanguage(strings[i][1]).setString("en", strings[i][2]);
		}
	}

}

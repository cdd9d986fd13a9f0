/*
 * Builds the settings screen in code: one general category holding a single list preference that
 * chooses whether books are picked from a list or a grid. buildScreen stores the context that the
 * private helpers then use to create each entry, and every visible title passes through the shared
 * string localizer.
 */
package org.renvaren.app.android.scripture.settings;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import org.renvaren.app.android.common.components.AppListPreference;
import org.renvaren.app.lib.common.util.StringLocalizer;

public class SettingsScreenBuilder
{
	/**
	 * Set by buildScreen; the create helpers read it, so they are only called from there, after it
	 * is assigned.
	 */
	Context context;
	private PreferenceManager preferenceManager;
	
	public SettingsScreenBuilder(PreferenceManager preferenceManager)
	{
		this.preferenceManager = preferenceManager;
	}

	private ListPreference createListPreference(PreferenceCategory category, String uiString, String key) {
		ListPreference entry = new AppListPreference(context);
		// The key is set before the entry joins the screen, which loads its stored value.
		entry.setKey(key);
		String title = localize(uiString);
		entry.setTitle(title);
		entry.setDialogTitle(title);
		// A ListPreference fills %s in its summary with the currently chosen entry, so the summary
		// shows the selection.
		entry.setSummary("%s");

		category.addPreference(entry);
		return entry;
	}
	
	private PreferenceCategory createCategory(PreferenceScreen screen, String uiString)
	{
		PreferenceCategory category = new PreferenceCategory(context);
		category.setTitle(localize(uiString));
		screen.addPreference(category);
		return category;
	}
	
	private String localize(String uiString)
	{
		return StringLocalizer.INSTANCE.getString(uiString);
	}

	public PreferenceScreen buildScreen(Context context)
	{
		this.context = context;
		
		PreferenceScreen rootScreen = preferenceManager.createPreferenceScreen(context);
		PreferenceCategory category = createCategory(rootScreen, "Settings_General");
		ListPreference bookSelection = createListPreference(category, "Settings_Book_Selection", "book-select");
		String[] entries = new String[] {localize("Settings_Book_Selection_List"), localize("Settings_Book_Selection_Grid")};
		String[] values = new String[] {"list", "grid"};
		
		bookSelection.setEntries(entries);
		bookSelection.setEntryValues(values);
		
		// With nothing stored yet, the first value, "list", becomes the default.
		if (bookSelection.getValue() == null)
			bookSelection.setValueIndex(0);
		
		return rootScreen;
	}
}

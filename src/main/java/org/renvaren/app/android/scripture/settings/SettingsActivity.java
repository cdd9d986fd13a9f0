package org.renvaren.app.android.scripture.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The choices are kept in the app's preferences, where the main screen reads them.
		getPreferenceManager().setSharedPreferencesName("pref");
		
		// Built after super.onCreate so the activity's preference manager exists when the screen
		// is created.
		SettingsScreenBuilder screenBuilder = new SettingsScreenBuilder(getPreferenceManager());
		setPreferenceScreen(screenBuilder.buildScreen(this));
	}
}

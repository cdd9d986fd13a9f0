package org.renvaren.app.android.common.components;

import android.content.Context;
import android.preference.ListPreference;

/**
 * List preference of the app's settings screen.
 */
public class AppListPreference extends ListPreference {

	public AppListPreference(Context context) {
		super(context);
	}
}

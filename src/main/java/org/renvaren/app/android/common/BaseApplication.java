package org.renvaren.app.android.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import org.renvaren.app.lib.common.ProductBase;

public abstract class BaseApplication extends Application {

	private ProductBase scriptureApp = null;
	private Set<String> featureSet;
	private SharedPreferences prefs = null;
	
	public ProductBase getScriptureApp() {
		return scriptureApp;
	}

	public void addFeature(String feature) {
		featureSet.add(feature);
	}

	public void setScriptureApp(ProductBase scriptureApp) {
		this.scriptureApp = scriptureApp;
	}

	public SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public boolean hasFeature(String feature) {
		return featureSet.contains(feature);
	}

	public void removeFeature(String feature) {
		featureSet.remove(feature);
	}

	public boolean hasAnyFeature() {
		return featureSet.size() > 0;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		featureSet =  new HashSet<String>();
	}
}

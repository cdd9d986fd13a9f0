/*
 * Application base that keeps the current product, a private preferences file named pref that is
 * opened on first use, and an in-memory set of URLs being downloaded. The download set is created
 * in onCreate, so the download methods must not be called before it.
 */
package org.renvaren.app.android.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import org.renvaren.app.lib.common.ProductBase;

public abstract class BaseApplication extends Application {

	private ProductBase scriptureApp = null;
	/**
	 * Duplicate URLs collapse into one entry, and the contents are lost when the process ends.
	 */
	private Set<String> downloads;
	private SharedPreferences prefs = null;
	
	public ProductBase getScriptureApp() {
		return scriptureApp;
	}

	public void addDownload(String url) {
		downloads.add(url);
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

	public boolean isDownloading(String url) {
		return downloads.contains(url);
	}

	public void removeDownload(String url) {
		downloads.remove(url);
	}

	public boolean hasAnyDownload() {
		return downloads.size() > 0;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		downloads =  new HashSet<String>();
	}
}

package org.renvaren.palaso;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * Stand-in for the native Graphite font-rendering engine. Loading does nothing; a font resource is
 * handed on to the platform's own typeface loader, without Graphite shaping.
 */
public class Graphite {

	public static void loadGraphite() {
	}

	public static Object addFontResource(AssetManager assets, String path, String family, int rtl, String language, String features) {
		return Typeface.createFromAsset(assets, path);
	}
}

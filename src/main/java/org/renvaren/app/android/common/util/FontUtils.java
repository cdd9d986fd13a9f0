package org.renvaren.app.android.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The Class FontUtils.
 */
public class FontUtils {

	/**
	 * Load typeface.
	 *
	 * @param context the context
	 * @param fileName the file name
	 * @return the typeface
	 */
	public static Typeface loadTypeface(Context context, String fileName){
		Typeface tf = null;
		// The check runs first because createFromAsset fails on a missing asset. Here a missing
		// font is only logged and null is returned, so callers must handle null.
		if(FontUtils.assetExists(context, fileName)){
			tf = Typeface.createFromAsset(context.getAssets(), fileName);
		} else {
			Log.e("FontUtils", "File not found in Assets: " + fileName);
		}

		return tf;
	}

	/**
	 * Asset exists.
	 *
	 * @param context the context
	 * @param fileName the file name
	 * @return true, if successful
	 */
	private static boolean assetExists(Context context, String fileName){
		boolean exists = true;

		try {
			// Opening and closing the stream is the existence test. Any IOException counts as
			// missing.
			context.getAssets().open(fileName).close();
		} catch (FileNotFoundException e) {
			exists = false;
		} catch (IOException e) {
			exists = false;
		}

		return exists;
	}
}

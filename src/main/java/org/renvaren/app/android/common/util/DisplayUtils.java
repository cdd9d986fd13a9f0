package org.renvaren.app.android.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.renvaren.app.lib.common.util.StringUtils;

/**
 * The Class DisplayUtils.
 */
public class DisplayUtils {
	
	/**
	 * Gets the display height.
	 *
	 * @param activity the activity
	 * @return the display height
	 */
	@SuppressLint("NewApi")
	public static int getDisplayHeight(Activity activity){
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int displayHeight = -1;
        
        // getSize needs API 13, so older versions fall back to the deprecated getHeight. getSize
        // excludes space used by system decorations.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
            Point size = new Point();
            display.getSize(size);
            displayHeight = size.y;
            // getRealSize needs API 17, and this branch is only reached from KITKAT on.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
                // Use the real size when this UI visibility flag is set
                View decorView = activity.getWindow().getDecorView();
                if((decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE) == View.SYSTEM_UI_FLAG_IMMERSIVE){
                	display.getRealSize(size);
                	displayHeight = size.y;
                }
            }
        }
        else{
            displayHeight = display.getHeight();
        }
        return displayHeight;
	}
	
	/**
	 * Gets the display width.
	 *
	 * @param context the context
	 * @return the display width
	 */
	@SuppressLint("NewApi")
	public static int getDisplayWidth(Context context){
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Width in pixels
        int displayWidth = -1;
        // getSize needs API 13. Unlike the height, the width is never switched to the real size.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
            Point size = new Point();
            display.getSize(size);
            displayWidth = size.x;
        }
        else{
            displayWidth = display.getWidth();
        }
        return displayWidth;
	}

	/**
	 * Gets the density.
	 *
	 * @param context the context
	 * @return the density
	 */
	private static float getDensity(Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return metrics.density;
	}
	
	/**
	 * Dp to px.
	 *
	 * @param context the context
	 * @param dp the dp
	 * @return the int
	 */
	public static int dpToPx(Context context, int dp){
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density
		// 1.5 gives 15 px, and 3dp gives (int) 5.0 = 5.
		return (int) (dp * getDensity(context) + 0.5f);
	}
	
	/**
	 * Parses the color or.
	 *
	 * @param colorStr the color string
	 * @param defaultValue the default value
	 * @return the int
	 */
	public static int parseColorOr(String colorStr, int defaultValue){
		// A null, empty or unparseable string returns defaultValue instead of throwing.
		if(StringUtils.isNotEmpty(colorStr)){
			try{ 
				defaultValue = Color.parseColor(colorStr);
			}catch(IllegalArgumentException iae){
			} 
		}
		return defaultValue;
	}

	/**
	 * Creates the gradient.
	 *
	 * @param topColor the top color
	 * @param bottomColor the bottom color
	 * @return the gradient drawable
	 */
	public static GradientDrawable createGradient(String topColor, String bottomColor) {
		int [] colors = new int[2];

		// Unlike parseColorOr, an invalid color string throws IllegalArgumentException here.
		colors[0] = Color.parseColor(topColor);
		colors[1] = Color.parseColor(bottomColor);
		
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		gd.setDither(true);

		return gd;
	}
	
	/**
	 * Ellipsize to width.
	 *
	 * @param view the view
	 * @param availableWidth the available width
	 */
    public static void ellipsizeToWidth(TextView view, int availableWidth){
        String s = view.getText().toString();
        
        // A width of 0 or less leaves the text untouched. Otherwise the text is shortened one
        // character per step and the whole string is re-measured each time, so a large overflow
        // costs many measurements.
        if(availableWidth > 0){
            float textWidth = view.getPaint().measureText(s);
            while(textWidth > availableWidth){
                s = StringUtils.truncate(s, s.length() - 1);
                textWidth = view.getPaint().measureText(s);
            }
    		
            view.setText(s);
        }
    }
}

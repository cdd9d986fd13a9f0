/*
 * Resolves custom typefaces from the style rules in a product's model and applies them to text
 * views. loadFonts runs first: it loads the Graphite library, points bold styles at a "b"-suffixed
 * family where a font name is registered more than once, and registers each font rule's typeface
 * through Graphite. resolveTypeface later looks up a style key's family, weight and style. It
 * reuses the shared typeface cache filled during registration, and falls back to a plain typeface
 * load. applyFont and applyTypefaceToView then set the typeface, bold weight, size and color on a
 * TextView.
 */
package org.renvaren.app.android.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.renvaren.app.android.common.util.FileUtils;
import org.renvaren.app.android.common.util.FontUtils;
import org.renvaren.app.lib.common.AppModel;
import org.renvaren.app.lib.common.ProductBase;
import org.renvaren.app.lib.common.declaration.Selector;
import org.renvaren.app.lib.common.font.FontRule;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.palaso.Graphite;

public enum FontManager {
	
	/**
	 * Single enum constant, so every caller shares the one typeface cache below.
	 */
	INSTANCE;
		
	/**
	 * Keyed by rule name followed by font family, e.g. name "Main" and family "Charis" give
	 * "MainCharis"; filled by both registerFontResources and resolveTypeface.
	 */
	private Map<String, Typeface> fontCache = new HashMap<String,Typeface>();
	
	private Typeface createTypeface(Context context, String family, FontRule font){
		String path = getFontPath(context, font.getFontFamily());
		// Graphite takes the text direction as an int flag: 1 for right-to-left, 0 otherwise.
		int rtl = font.isRightToLeft() ? 1 : 0;
		String language = font.getFontLanguage();
		String features = font.getFontFeatures();
		return (Typeface) Graphite.addFontResource(context.getAssets(), path, family, rtl, language, features);
	}

	private Typeface getCachedTypeface(FontRule font) {
		return fontCache.get(font.getName() + font.getFontFamily());
	}
	
	private void cacheTypeface(FontRule font, Typeface typeface) {
		fontCache.put(font.getName() + font.getFontFamily(), typeface);
	}
	
	private void applyBoldFontFamily(AppModel model, Selector style, String mainFamily)
	{
    	String weight = style.getPropertyValue("font-weight");
		if (StringUtils.isNotEmpty(weight) && weight.equals("bold")) {
			String family = style.getPropertyValue("font-family");
			// A style with a blank family inherits the body family; if that family has more than
			// one font registered, e.g. "Charis", the style is pointed at "Charisb", the name
			// registerFontResources gives the bold font.
			if (StringUtils.isBlank(family))
				family = mainFamily;
			// is a special bold font present?
			if (StringUtils.isNotEmpty(family) && model.getFonts().countByName(family) > 1)
				style.setProperty("font-family", family + "b");
		}
	}	// applyBoldFontFamily()
	  
	private static boolean isUiStyle(String key)
	{
		// Selectors starting with "ui." are left out of bold renaming by applyFontFamilies.
		return key.startsWith("ui.");
	}	// isUiStyle()
	  
	public int getFontWeightBold(ProductBase product, String key)
	{
		boolean weightIsBold = false;
	    String weight = product.getModel().getText(key, "font-weight");
	    if (StringUtils.isNotEmpty(weight))
	    {
	    	// Case-insensitive here, unlike the exact "bold" match used when renaming families; a
	    	// missing weight gives Typeface.NORMAL.
	    	weightIsBold = weight.equalsIgnoreCase("bold");
	    }
	    return weightIsBold ? Typeface.BOLD : Typeface.NORMAL;
	}	// getFontWeightBold()
	
	public Typeface resolveTypeface(Context context, ProductBase product, String key) {
		Typeface typeface = null;
		AppModel model = product.getModel();
		String family = model.getText(key, "font-family");
		// An empty family or "system" returns null, which leaves the view on its default typeface.
		if (StringUtils.isNotEmpty(family) && !family.equalsIgnoreCase("system"))
		{
			String weight = model.getText(key, "font-weight");
			String style = model.getText(key, "font-style");
			FontRule font = model.getFonts().findFont(family, weight, style);
			if (font != null)
			{
				String path = getFontPath(context, font.getFontFamily());
				typeface = getCachedTypeface(font);
				if (typeface == null) 
				{
					String fontName = font.getName();
					// In strict mode Graphite is tried first with the bold-suffixed name, matching
					// registration; any failure is logged and the plain load below is used
					// instead.
					if (model.getFonts().isStrict()) {
				    	try {
							if (model.getFonts().countByName(fontName) > 1 && weight.equals("bold"))
									fontName += "b";
			              	typeface = createTypeface(context, fontName, font);
			  			}
					  	catch (Throwable ex) {
					  		Log.e("grandroid", "Failed to add font resource: " + path); 
					  	}			
					}
					// Loads the font file directly from the resolved path; only a non-null result
					// is cached, so a failed load is tried again on the next call.
					if (typeface == null)
						typeface = FontUtils.loadTypeface(context, path);
					
					if (typeface != null)
						cacheTypeface(font, typeface);
				}
			}
		}
		return typeface;
	}	// resolveTypeface()
	
	 public String getFontPath(Context context, String path) {
		return FileUtils.resolvePath(context, path, "fonts");
	 }   // getFontPath()  
	 
	  public void applyFontFamilies(AppModel model) 
	  {
		  // Renaming is only needed when a font name appears more than once; the body selector's
		  // family is the default for styles that set none.
		  if (model.getFonts().hasDuplicateNames())
		  {
			String family = model.getStyles().findSelector("body").getPropertyValue("font-family");
		    for (Selector style : model.getStyles())
		    {
		    	if (!isUiStyle(style.getSelector()))
		    	{
		    		applyBoldFontFamily(model, style, family);
		    	}
		    }
		  }
	  }	// applyFontFamilies()
	  
	  public void applyFont(ProductBase product, TextView textView, String key, Context context) {
	    applyTypefaceToView(product, textView, key, resolveTypeface(context, product, key));
	  }   // applyFont()
	    
	  public void applyTypefaceToView(ProductBase product, TextView textView, String key, Typeface typeface) {
	    int weight = getFontWeightBold(product, key);
	    textView.setTypeface(typeface, weight);
	    // Size is applied in scaled pixels; zero or negative leaves the view's size unchanged.
	    int fontSize = product.getModel().getInt(key, "font-size");
	    if (fontSize > 0)
	      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
	    
	    // replace color, if defined
	    String color = product.getModel().getLocalizedText(key, "color");
	    // Uses the localized color value parsed by Color.parseColor; an empty value keeps the
	    // view's current color.
	    if (StringUtils.isNotEmpty(color))
	    	textView.setTextColor(Color.parseColor(color));
	}	// applyTypefaceToView()
	  
	public boolean loadFonts(Context context, ProductBase product) {
		boolean grandroidLoaded = false;
	    try
	    {
	    	// Order matters: the library loads before fonts are added, and families are renamed
	    	// before registration so style names and registered names agree. Any Throwable here
	    	// returns false.
	    	Graphite.loadGraphite();
	    	applyFontFamilies(product.getModel());
	    	registerFontResources(context, product);
	    	grandroidLoaded = true;
	    } catch (Throwable ex) {
	      Log.e("grandroid", "Failed to load Grandroid: " + ex.getMessage());
	    }		
	    return grandroidLoaded;
	}	// loadFonts()

	public void registerFontResources(Context context, ProductBase product) {
		AppModel model = product.getModel();
		for (FontRule font : model.getFonts())
		{
			// Each font has its own try, so one failing font is logged and the rest still
			// register.
			try
			{
				Typeface typeface = getCachedTypeface(font);
				if (typeface == null) {
					String fontName = font.getName();
					// Bold variants of a duplicated name register as name plus "b", e.g.
					// "Charisb", the family applyBoldFontFamily assigns to bold styles.
					if (model.getFonts().countByName(fontName) > 1 && "bold".equals(font.getPropertyValue("font-weight")))
						fontName = fontName + "b";
					typeface = createTypeface(context, fontName, font);
				if (typeface != null)
					cacheTypeface(font, typeface);
				} // if typeface == null 

			} // try
			catch (Throwable ex)
			{
				Log.e("grandroid", "Failed to add font resource: " + font.getFontFamily());
			}
		} // for each font
	}	// registerFontResources()
}

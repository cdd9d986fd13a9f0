package org.renvaren.app.lib.common.font;

import org.renvaren.app.lib.common.util.FileUtils;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.declaration.Declaration;

/***
 * Holds a rule in a font rule file.
 */
public class FontRule extends Declaration {

	/***
	 * The name of the font rule.
	 */
	private String name;
	
	/***
	 * The path of the font.
	 */
	private String path;
	private String fontFamily;

	/***
	 * Constructor.
	 * @param name The name of the font
	 */
	public FontRule(String name) {

		this.setName(name);
	}

	/***
	 * Gets the font name.
	 * @return the font name
	 */
	public String getName() {
		return name;
	}

	/***
	 * Sets the name for this rule
	 * @param name the name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/***
	 * Gets the font family name.
	 * @return the font family name
	 */
	public String getFontFamily() {
		return fontFamily;
	}

	/***
	 * Sets the font family name.
	 * @param fontFamily the font family
	 */
	public void setFontFamily(String fontFamily) {
		// Separators are normalized before the family is stored, so callers should not expect back
		// the exact string they passed in.
		this.fontFamily = FileUtils.normalizeSeparators(fontFamily);
	}

	/***
	 * Sets the path for the font
	 * @param path the path
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/***
	 * Determines if the font rule requests rtl handling
	 * @return true for rtl, otherwise false
	 */
	public boolean isRightToLeft() {
		boolean result = false;
		// A missing property gives null here, so the value is checked before comparing; the match
		// is case-sensitive, so "RTL" counts as false.
		String value = this.getPropertyValue("direction");
		if (StringUtils.isNotEmpty(value)) {
			// only if it is set do we care
			result = value.equals("rtl");
		}
		return result;
	}

	/***
	 * Retrieves the font-language specified for this font-rule, or an empty string
	 * @return font-language or empty string
	 */
	public String getFontLanguage() {
		String fontLanguage;
		// Both a missing property (null) and an empty value give "", so callers never receive
		// null.
		if (StringUtils.isNotEmpty(fontLanguage = this.getPropertyValue("font-language"))) {
			return fontLanguage;
		}
		// only if something is specified is there something to return
		return "";
	}
	
	/***
	 * Retrieves the font-features specified for this font-rule, or an empty string
	 * @return font-features or empty string
	 */
	public String getFontFeatures() {
		String fontFeatures;
		if (StringUtils.isNotEmpty(fontFeatures = this.getPropertyValue("font-features"))) {
			return fontFeatures;
		}
		// only if something is specified is there something to return
		return "";
	}
}

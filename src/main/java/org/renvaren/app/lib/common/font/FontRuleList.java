package org.renvaren.app.lib.common.font;

import java.util.ArrayList;
import java.util.List;

/***
 * An aggregation of FontRule instances.
 */
public class FontRuleList extends ArrayList<FontRule> {

	/***
	 * Indicates whether a strict list treats every unicode code as supported.
	 */
	private boolean allowFallback;
	
	/***
	 * Indicates whether support for a unicode code is checked against the supported codes
	 * (if false, no code is reported as supported)
	 */
	private boolean strict;
	
	/***
	 * The unicode codes supported by the rules.  Only consulted for strict font rule lists.
	 */
	private List<Integer> supportedCodes;
	

	/***
	 * No Args constructor.
	 */
	public FontRuleList() {
		// With these defaults supportsCode always returns false until setStrict(true) is called;
		// after that it returns true for every code while allowFallback stays true.
		this.strict = false;									// by default, don't require strict rules
		this.allowFallback = true;								// by default, allow fallback
		this.supportedCodes = new ArrayList<Integer>();			// empty array of supported unicode code values
	}

	/***
	 * Retrieves the default font, either the first font rule, or null
	 * @return default font rule
	 */
	public FontRule getDefaultFont() {
		FontRule result = null;
		if (this.hasFonts()) {
			result = this.get(0);
		}
		return result;
	}
	
	/***
	 * Add a new font rule for the specified name.
	 * @param name a font name
	 * @return the added FontRule instance
	 */
	public FontRule addFont(String name) {
		FontRule rule = new FontRule(name);
		add(rule);
		return rule;
	}

	/***
	 * Find the rule for the given name, weight, and style.
	 * @param fontName Requested font name
	 * @param weight Requested font weight
	 * @param style Requested font style
	 * @return rule for the given inputs or first found rule for name, or first found rule for weight, or the first rule, or null
	 */
	public FontRule findFont(String fontName, String weight, String style) {
		// Null inputs become "" so that the comparisons below cannot throw; an empty weight then
		// matches only rules whose weight is set to "".
		FontRule result = null;

		if (fontName == null) {
			fontName = "";
		}
		
		if (weight == null) {
			weight = "";
		}
		
		if (style == null) {
			style = "";
		}
		
		//search the rules for exact font match
		for (FontRule r : this) {
			String ruleWeight = r.getPropertyValue("font-weight");
			String ruleStyle = r.getPropertyValue("font-style");

			// An empty style also matches a rule whose style is "normal". A rule with no
			// font-style gives null here, which never matches.
			if (fontName.equalsIgnoreCase(r.getName())
				&& weight.equalsIgnoreCase(ruleWeight)
				&& (style.equalsIgnoreCase(ruleStyle) || style.equals("") && "normal".equals(ruleStyle))) {
				result = r;
				break;
			}
		}

		// search the rules by font name only
		if (result == null) {
			//search the rules
			for (FontRule r : this) {
				if (fontName.equalsIgnoreCase(r.getName())) {
					result = r;
					break;
				}
			}
		}

		// search the rules by weight only
		if (result == null) {
			//search the rules by weight only
			for (FontRule r : this) {
				String ruleWeight = r.getPropertyValue("font-weight");
				if (weight.equalsIgnoreCase(ruleWeight)) {
					result = r;
					break;
				}
			}
		}

		if (result == null) {
			result = this.getDefaultFont();
		}
		
		return result;
	}

	/***
	 * Set the strict status; supportsCode returns false unless the list is strict.
	 * @param strict indicates whether the list is strict
	 */
	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	/***
	 * Return whether the font list supports a particular unicode code point.
	 * @param code The unicode value as an integer
	 * @return false if the list is not strict, otherwise true if allowFallback is true or the code is one of the supportedCodes
	 * @see setStrict
	 */
	public boolean supportsCode(int code) {
		if (this.isStrict()) {
			// Boxes the code so that contains compares by value and not by index.
			return (this.isAllowFallback() ? true : this.supportedCodes.contains(new Integer(code)));
		} else {
			return false;
		}
	}
	
	/***
	 * Return count of FontRule instances with the supplied name.
	 * @param name font name to search
	 * @return the number of times the font name occurs in the list
	 */
	public int countByName(String name) {
		int result = 0;
		for (FontRule r : this) {
			// Case-sensitive, while findFont matches names ignoring case, so "Arial" and "arial"
			// are not counted as duplicates here.
			if (r.getName().equals(name)) {
				result++;
			}
		}
		return result;
	}

	/***
	 * Set the allowFallback flag
	 * @param allowFallback the flag indicating a strict list supports every code
	 */
	public void setAllowFallback(boolean allowFallback) {
		this.allowFallback = allowFallback;
	}
	
	/***
	 * Return true if the font list has entries, otherwise false.
	 * @return true if the font list has entries, otherwise false
	 */
	public boolean hasFonts() {
		return this.size() > 0;
	}

	/***
	 * Return true if the font list has duplicate font names, otherwise false.
	 * @return true if the font list has duplicate font names, otherwise false
	 */
	public boolean hasDuplicateNames() {
		boolean result = false;
		// Quadratic in the list size, since countByName scans the whole list for each rule.
		for (FontRule r : this) {
			int count = this.countByName(r.getName());
			if (count > 1) {
				result = true;
				break;
			}
		}
		return result;
	}

	/***
	 * Return strict status.
	 * @return true if the font list is strict, otherwise false
	 */
	public boolean isStrict() {
		return strict;
	}
	
	/***
	 * Get allowFallback.  If this value is true, a strict list supports every code.
	 * @return the value for allowFallback (true|false)
	 */
	public boolean isAllowFallback() {
		return allowFallback;
	}

	/***
	 * Return the supported codes of the font list.
	 * @return supported codes as integer list
	 */
	public List<Integer> getSupportedCodes() {
		// Returns the live list; callers add the supported codes through this reference.
		return supportedCodes;
	}

}

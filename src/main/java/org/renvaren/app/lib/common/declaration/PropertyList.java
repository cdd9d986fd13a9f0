package org.renvaren.app.lib.common.declaration;

import java.util.ArrayList;

import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.stylesheet.Rule;
import org.renvaren.app.lib.common.stylesheet.RuleSet;

/***
 * List specializes as list of Property records.
 */
public class PropertyList extends ArrayList<Property> {

	/***
	 * Formats text using the property list.
     * @param ruleSet The RuleSet to use (if null, no translation is done to variant color names)
     * @param variantName The name of the variant used when translating values
     * @param layout The desired output layout option
	 * @return the formatted text
	 */
	public String format(RuleSet ruleSet, String variantName, Layout layout) {
		StringBuilder sb = new StringBuilder();
		// Property names are used as-is; a property with a null name throws here when ruleSet is
		// not null.
		sb.setLength(0);
		
		for (Property prop : this) {

			String name = prop.getName();
			String value = prop.getValue();
			
			if (ruleSet != null) {
				// Any name containing "color" (for example background-color) has its whole value
				// replaced by the rule's variant value when a rule of that name exists.
				if (name.contains("color")) {
					// find and fix colors
					Rule r = ruleSet.getRule(value);
					if (r != null) {	
						value = r.getValue(variantName);
					}
				}
				else if (name.equals("box-shadow")) {
					// Plain substring replacement in rule order; a rule name contained in another
					// rule's name, or in other text, can be replaced by mistake.
					for (Rule r : ruleSet) {
						String ruleName = r.getName();
						if (StringUtils.isNotEmpty(ruleName) && value.contains(ruleName)) {
							value = value.replace(ruleName, r.getValue(variantName));
						}
					}
				}
			}

			switch (layout) {
			case SINGLE_LINE:
				sb.append(name).append(": ").append(value).append("; ");
				break;
			case MULTI_LINE:
				sb.append("    ").append(name).append(": ").append(value).append(";").append("\r\n");
				break;
			}
		}
		return sb.toString();
	}

	/***
	 * Formats text using the property list.
	 * @return the formatted text
	 */
	public String formatPlain(Layout layout) {
		return this.format(null, "", layout);
	}

	/***
	 * Given a name finds the property record for that name.
	 * @param name the name of the property to locate
	 * @return the property, or null
	 */
	public Property findProperty(String name) {
		Property match = null;
		for (Property p : this) {
			// Ignores case and returns the first match; a property with a null name throws here.
			if (p.getName().equalsIgnoreCase(name)) {
				match = p;
				break;
			}
		}
		return match;
	}

	/***
	 * Sets a "property: val;" rule to the given name and value.  If the name
	 * does not exist, a new property record is added, otherwise the value of
	 * the associated property will be updated.
	 * @param name the name of the property
	 * @param value the string value of the property
	 */
	public void setProperty(String name, String value) {
		// Updates the first existing property with this name and keeps the stored name's original
		// case.
		Property p = this.findProperty(name);
		if (p == null) {
			// property doesn't exist, so add it
			p = new Property();
			p.setName(name);
			this.add(p);
		}
		p.setValue(value);
	}

	/***
	 * Given a name, return the associated property's value
	 * @param name the name of the property
	 * @return null if no matching property exists, otherwise the value of the associated property
	 */
	public String getPropertyValue(String name) {
		Property p = this.findProperty(name);
		return (p != null ? p.getValue() : null);
	}
}

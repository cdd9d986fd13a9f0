package org.renvaren.app.lib.common.declaration;

import org.renvaren.app.lib.common.stylesheet.RuleSet;

/***
 * Base class for rule selectors.
 */
public class Declaration {

	/***
	 * important flag of the declaration
	 */
	private boolean important;

	/***
	 * properties is the list of properties associated with the declaration, such as
	 * "direction: rtl".
	 */
	private PropertyList properties;

	/***
	 * Constructor for Declaration.
	 */
	public Declaration() {

		this.important = false;
		this.properties = new PropertyList();
	}

	/***
	 * Formats a CSS rule block given the current contexts.
	 * @param ruleSet the rule set to use when formatting variable rules 
	 * @param variantName the name of the variant to use when determining the correct value for variable rules
	 * @param layout the desired layout
	 * @return a formatted version of the declaration and its properties
	 */
	public String format(RuleSet ruleSet, String variantName, Layout layout) {
		// Color values, and rule names found inside box-shadow, are resolved through ruleSet for
		// the variant; see PropertyList.format.
		return this.getProperties().format(ruleSet, variantName, layout);
	}
	
	/***
	 * Formats a CSS rule block.
	 * @param layout the desired layout
	 * @return a formatted version of the declaration and its properties
	 */
	public String formatPlain(Layout layout) {
		return this.properties.formatPlain(layout);
	}

	/***
	 * Sets or replaces the "property" in the "property:val:" property.  If a matching property
	 * name exists, the value associated with the property will be updated, otherwise the new
	 * property will be added to the property table.
	 * 
	 * @param name the property name
	 * @param value the value associated with the property
	 */
	public void setProperty(String name, String value) {
		this.properties.setProperty(name, value);
	}

	/***
	 * Sets the important flag of the declaration.
	 *
	 * @param important the new value of the flag
	 */
	public void setImportant(boolean important) {
		this.important = important;
	}

	/***
	 * Removes a property from the list of properties in the declaration.
	 *
	 * @param name the name of the property to remove
	 */
	public void removeProperty(String name) {
		// Name lookup ignores case, and only the first matching property is removed.
		Property p = this.getProperty(name);
		if (p != null) {
			this.properties.remove(p);
		}
	}

	/***
	 * Given a property name, return the associated Property instance, if present
	 * @param name the name of the property name
	 * @return matching Property or null
	 */
	public Property getProperty(String name) {
		return this.properties.findProperty(name);
	}
	
	/***
	 * Given a property name, return the associated value
	 * @param name the name of the property
	 * @return null or string    
	 */
	public String getPropertyValue(String name) {
		// Returns null when the property is missing, but "" when it is present with a null value,
		// since setValue turns null into "".
		return this.properties.getPropertyValue(name);
	}

	/***
	 * Returns the list of properties
	 * @return the properties
	 */
	public PropertyList getProperties() {
		return properties;
	}

	/***
	 * Returns whether the property list contains the given property
	 * @param name the name of the property
	 * @return the status 
	 */
	public boolean hasProperty(String name) {
		return (this.getProperty(name) != null);
	}

	/***
	 * Return the property value as an integer
	 * @param name the name of the property
	 * @return the int value of the property, or 0
	 */
	public int getPropertyIntValue(String name) {
		// A missing property and a value with no digits both give 0; see Property.getIntValue.
		int result = 0;
		Property p = this.getProperty(name);
		if (p != null) {
			result = p.getIntValue();
		}
		return result;
	}

}

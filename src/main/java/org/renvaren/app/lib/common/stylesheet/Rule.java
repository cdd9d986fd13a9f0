package org.renvaren.app.lib.common.stylesheet;

import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.lib.common.declaration.Property;
import org.renvaren.app.lib.common.util.StringUtils;

/**
 * A named rule whose properties are kept in insertion order, so that later variants can fall back
 * on the values of earlier ones.
 */
public class Rule {

	private String name;
	private List<Property> properties;
	private boolean readOnly = false;

	/***
	 * Constructor
	 * @param name the name of the rule
	 */
	public Rule(String name) {
		this.name = name;
		this.properties = new ArrayList<Property>();
	}

	/***
	 * Gets the name of the rule
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/***
	 * Gets the property of the rule with the given property name
	 * @param propertyName The name of the property
	 * @return the property, or null
	 */
	public Property getProperty(String propertyName) {
		Property result = null;

		for (Property property : this.properties) {
			if (property.getName().equals(propertyName)) {
				result = property;
				break;
			}
		}

		return result;
	}

	/***
	 * Adds a new property to this rule
	 * @param propertyName The name of the property
	 * @param value the value of the property
	 */
	public void addProperty(String propertyName, String value) {
		// Appends without checking for an existing name; use setProperty to replace a value.
		Property p = new Property(propertyName, value);
		this.properties.add(p);
	}

	/***
	 * Sets whether this rule is designated read-only
	 * @param readOnly true if the rule is read-only, otherwise false
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * Example: properties a="red", b="", c="blue", d="" with variant "b" gives "red", with "d"
	 * gives "blue". An unknown variant gives the last non-empty value, and an empty rule gives "".
	 */
	public String getValue(String variantName) {
		String result = "";
		// the result is the last non-empty value up to and including the matching variant

		for (Property p : this.properties) {
			if (StringUtils.isNotEmpty(p.getValue())) {
				// keep the most recent non-empty value
				result = p.getValue();
			}

			if (p.getName().equals(variantName)) {
				// break once we've found the desired value
				break;
			}
		}

		return result;

	}

	/**
	 * Updates only the first property with this name, or appends a new one at the end, which puts
	 * it last in the fallback order used by getValue.
	 */
	public void setProperty(String propertyName, String value) {
		Property prop = this.getProperty(propertyName);
		if (prop != null) {
			prop.setValue(value);
		} else {
			this.addProperty(propertyName, value);
		}

	}
}

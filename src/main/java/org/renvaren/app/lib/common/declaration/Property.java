package org.renvaren.app.lib.common.declaration;

import org.renvaren.app.lib.common.util.StringUtils;

/***
 * Holds a Property, which is a name and value pair of a declaration.
 */
public class Property {

	/***
	 * the property name
	 */
	private String name;

	/***
	 * the value for the property
	 */
	private String value;

	/***
	 * Constructor
	 */
	public Property() {
		// set strings to null
	}

	/***
	 * Constructor
	 * @param name the property name
	 * @param value the value for the property
	 */
	public Property(String name, String value) {
		setName(name);
		setValue(value);
	}

	/***
	 * Gets the property name
	 * @return returns the name
	 */
	public String getName() {
		return name;
	}

	/***
	 * Sets the property name
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/***
	 * Gets the value associated with the property
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/***
	 * Sets the value for the property
	 * @param value the value to set
	 */
	public void setValue(String value) {
		// Trims the value and stores null as "", so only a Property that was never set holds a
		// null value.
		this.value = (value != null ? value.trim() : "");
	}

	/***
	 * Return the value as an integer
	 * @return the int value or 0 if none found
	 */
	public int getIntValue() {
		int intval = 0;
		// Keeps digits only, so "12px" gives 12, while the minus sign is dropped, so "-5" likely
		// gives 5. No digits, or too many for an int, give 0.
		String val = StringUtils.digitsOnly(this.value);
		try {
			intval = Integer.parseInt(val);
		} catch (NumberFormatException nfe) {
			// not a digit
		}
		return intval;
	}

}

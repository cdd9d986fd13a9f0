package org.renvaren.app.lib.common.declaration;

import org.renvaren.app.lib.common.stylesheet.RuleSet;

/***
 * Holds a declaration, which is a property list "{ direction: rtl; ...}" preceded by a selector string.
 */
public class Selector extends Declaration {

	/***
	 * The selector, such as .direction-rtl
	 */
	private String selector;
	
	/***
	 * Optional value
	 */
	private String value;

	/***
	 * Whether the selector is in use
	 */
	private boolean enabled;

	/***
	 * Constructor.
	 * @param sel the selector
	 */
	public Selector(String sel) {
		this.selector = sel;
	}

	/***
	 * Gets the selector for this declaration.
	 * @return the selector string
	 */
	public String getSelector() {
		return selector;
	}

	/***
	 * Formats the selector declaration to a string buffer
	 * @param ruleSet the rule set to use when substituting values for variables
	 * @param variantName the name of the variant to use when substituting values for variables
	 * @param layout the output layout desired
	 * @param sb the string buffer to write the formatted text to
	 * @return a string version of the declaration and its properties, after writing to sb
	 */
	public String formatTo(RuleSet ruleSet, String variantName, Layout layout, StringBuilder sb) {
		
		// Clears sb first, so anything the caller had written to it is lost.
		if (sb.length() > 0) {
			sb.delete(0, sb.length());
		}

		String declaration = this.format(ruleSet, variantName, layout);
		
		switch (layout) {
		case SINGLE_LINE:
			sb.append(this.getSelector());
			sb.append(" { ").append(declaration).append("}");
			break;
		case MULTI_LINE:
			sb.append(this.getSelector()).append(" {").append("\r\n");
			sb.append(declaration);
			sb.append("}").append("\r\n");
			break;
		}

		return sb.toString();
	}

	/**
	 * hashCode is not overridden.
	 */
	@Override
	public boolean equals(Object x) {
		boolean result = true;
		if (x instanceof Selector) {
			Selector s2 = (Selector)x;
			// Selectors created without setValue have a null value; two null values are equal.
			result = s2.getSelector().equals(this.getSelector()) && (s2.getValue() == null ? this.getValue() == null : s2.getValue().equals(this.getValue()));
			if (result) {
				// With equal sizes, checking only this object's names also covers the other one,
				// unless a name appears twice in one list.
				if (s2.getProperties().size() != this.getProperties().size()) {
					result = false;
				}
			}
			if (result) {
				// compare properties and values
				for (Property prop : this.getProperties()) {
					// Compares values case-sensitively; the names are looked up ignoring case.
					// Stays false once any value differs.
					result = !prop.getValue().equals(s2.getPropertyValue(prop.getName())) ? false : result;
				}
			}
		}
		else {
			result = false;
		}
		return result;
	}

	/**
	 * Set value.
	 * @param value the value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Return value
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Set whether the selector is in use.
	 * @param enabled true if in use
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}

package org.renvaren.app.lib.common.stylesheet;

/**
 * A named variant, with the enabled and selected flags defaulting to true and false.
 */
public class Variant {

	public static String DEFAULT_NAME = "Normal";

	private String name;
	private boolean enabled = true;
	private boolean selected = false;


	/***
	 * Constructor
	 * @param name the name of the variant
	 */
	public Variant(String name) {
		setName(name);
	}

	/***
	 * Gets the name of the variant
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/***
	 * Sets the name of the variant
	 * @param name the name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/***
	 * Determines the state of enabling for the variant
	 * @param enabled true if enabled, otherwise false
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setSelected(boolean value) {
		this.selected  = value;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

}

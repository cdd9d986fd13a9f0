/*
 * Immutable pair of a boolean flag and a string value, both fixed at construction.
 */
package org.renvaren.app.lib.loader.contents;

public class ValuePair {

	private final boolean flag;
	
	private final String value;

	public ValuePair(boolean flag, String value) {
		this.flag = flag;
		this.value = value;
	}
	
	public boolean isFlag() {
		return flag;
	}
	
	public String getValue() {
		return value;
	}
}

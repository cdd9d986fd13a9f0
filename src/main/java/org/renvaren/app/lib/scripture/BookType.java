/*
 * Maps each book type to a string key; fromKey uses a map filled from every constant in the static
 * block, returning null for null or unknown keys.
 */
package org.renvaren.app.lib.scripture;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum BookType {
	DEFAULT("default"),
	GLOSSARY("glossary"),
	PICTURE_STORY("story");
	
	private static final Map<String, BookType> LOOKUP = new HashMap<String, BookType>();
	static {
		for (BookType type : EnumSet.allOf(BookType.class)) {
			LOOKUP.put(type.getKey(), type);
		}
	}

	private String key;
	
	private BookType(String key) {
		this.key = key;
	}
	
	public static BookType fromKey(String key) {
	   return (key != null ? LOOKUP.get(key) : null);
	}
	
	public String getKey() {
		return key;
	}

}

package org.renvaren.app.lib.loader.contents;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum LinkType {
	// The item isn't a link
	NONE("none"),
	
	// The item is a link to an items screen.
	LINK_TO_SCREEN("screen"),
	
	// The item is a link to a scripture reference.
	LINK_TO_REFERENCE("reference");
	
	/**
	 * Reverse lookup from key to constant, filled once when the class is loaded.
	 */
	private static final Map<String, LinkType> BY_KEY = new HashMap<>();
	
	static {
        for (LinkType e: EnumSet.allOf(LinkType.class)) {
            BY_KEY.put(e.getKey(), e);
        }
    }
	
	private String key;

	LinkType(String key) {
		this.key = key;
	}
	
	/**
	 * Returns null for a null or unknown key. Keys are case-sensitive: "Screen" is not found.
	 */
	public static LinkType fromKey(String key) {
		return key != null ? BY_KEY.get(key) : null;
	}
	
	public String getKey() {
		return key;
	}
}

/*
 * Maps caller type keys such as "custom-symbol" to enum constants through a map filled once when
 * the class loads; fromKey returns null for a null or unknown key.
 */
package org.renvaren.app.lib.settings;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CallerType
{
	DEFAULT("default"), ABC("abc"), CUSTOM_SYMBOL("custom-symbol"),
			CUSTOM_SEQUENCE("custom-sequence"), CUSTOM_IMAGE("custom-image");
	
	private String key;
	
	private static final Map<String, CallerType> lookup
	   = new HashMap<String, CallerType>();

	static
	{
	   for (CallerType s : EnumSet.allOf(CallerType.class))
	      lookup.put(s.getKey(), s);
	}

	private CallerType(String key)
	{
	   this.key = key;
	}
	
	public static CallerType fromKey(String key)
	{
		return (key != null ? lookup.get(key) : null);
	}

	public String getKey()
	{
		return key;
	}

}

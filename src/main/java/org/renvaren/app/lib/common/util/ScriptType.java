/*
 * Lists the writing scripts the app knows, each with a display label, and maps a label back to its
 * constant, falling back to DEFAULT.
 */
package org.renvaren.app.lib.common.util;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ScriptType {
	DEFAULT ("Default"),
	BENGALI ("Bengali"),
	DEVANAGARI ("Devanagari"),
	EASTERN_ARABIC ("Arabic"),
	GUJARARTI ("Gujararti"),
	GURMUKHI ("Gurmukhi"),
	KANNADA ("Kannada"),
	KHMER ("Khmer"),
	LAO ("Lao"),
	LIMBU ("Limbu"),
	MALAYALAM ("Malayalam"),
	MONGOLIAN ("Mongolian"),
	MYANMAR ("Myanmar"),
	ORIYA ("Oriya"),
	PERSIAN ("Persian"),
	TAMIL ("Tamil"),
	TELUGU ("Telugu"),
	THAI ("Thai"),
	TIBETAN ("Tibetan");
	
	private String label;
	private ScriptType(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
	
	/**
	 * Filled once at class load, keyed by exact, case-sensitive label, so EASTERN_ARABIC is found
	 * by "Arabic".
	 */
	private static final Map<String, ScriptType> labelMap = new HashMap<String, ScriptType>();
	static {
        for (ScriptType scriptType : EnumSet.allOf(ScriptType.class)) {
        	labelMap.put(scriptType.getLabel(), scriptType);
        }
	}

	/**
	 * Null or unknown labels yield DEFAULT, never null; fromLabel("Thai") gives THAI.
	 */
	public static ScriptType fromLabel(String label) {
		ScriptType type = (label == null) ? null : labelMap.get(label);
		return (type == null) ? DEFAULT : type;
	}

}

package org.renvaren.app.lib.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Formats a style value: a basic colour name becomes its "#rrggbb" form, so every colour reaches
 * its users in one form; any other text is returned trimmed.
 */
public class TextFormatter {
	private static final String[][] COLOR_NAMES = {
		{"black", "#000000"}, {"silver", "#c0c0c0"}, {"gray", "#808080"}, {"grey", "#808080"},
		{"white", "#ffffff"}, {"maroon", "#800000"}, {"red", "#ff0000"}, {"purple", "#800080"},
		{"fuchsia", "#ff00ff"}, {"magenta", "#ff00ff"}, {"green", "#008000"}, {"lime", "#00ff00"},
		{"olive", "#808000"}, {"yellow", "#ffff00"}, {"navy", "#000080"}, {"blue", "#0000ff"},
		{"teal", "#008080"}, {"aqua", "#00ffff"}, {"cyan", "#00ffff"}
	};

	private static final Map<String, String> COLORS = new HashMap<String, String>();

	static {
		for (String[] pair : COLOR_NAMES)
			COLORS.put(pair[0], pair[1]);
	}

	public static String format(String text) {
		if (text == null)
			return null;
		String value = text.trim();
		String color = COLORS.get(value.toLowerCase());
		return (color != null) ? color : value;
	}
}

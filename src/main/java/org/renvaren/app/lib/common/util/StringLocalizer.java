package org.renvaren.app.lib.common.util;

import org.renvaren.app.lib.common.model.LanguageList;

/** 
 * This class localizes strings using the language resources.
 */
public enum StringLocalizer {
	INSTANCE;
	
	private LanguageList resources;
	
	/**
	 * Returns a localized string from a name. If that string has an escaped
	 * newline, it is replaced with a real newline.
	 */
	public String getString(String name) {
		String localizedString = "";
		if ((resources != null) && (StringUtils.isNotEmpty(name))) {
			String defaultString = resources.getDefaultString(name);
			if (defaultString == null) {
				defaultString = resources.getFirstString(name);			
			}
			localizedString = (defaultString != null) ? defaultString : name;
			localizedString = localizedString.replace("\\n", "\n");
		}
		return localizedString;
	}

	public void setResources(LanguageList resources) {
		this.resources = resources;
	}
}

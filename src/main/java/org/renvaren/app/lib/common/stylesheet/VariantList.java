/*
 * Ordered list of variants that is searched by name, ignoring case.
 */
package org.renvaren.app.lib.common.stylesheet;

import java.util.ArrayList;

public class VariantList extends ArrayList<Variant> {

	public Variant findByName(String name) {
		Variant result = null;

		for (Variant v : this) {
			// The first match wins, so later variants with the same name are never returned.
			if (name.equalsIgnoreCase(v.getName())) {
				result = v;
				break;
			}
		}
		return result;
	}


}

/*
 * A list of markers that can report whether any marker is named "v".
 */
package org.renvaren.app.lib.scripture;

import java.util.ArrayList;

public class FieldList extends ArrayList<Marker> {
	
	public boolean containsVerseMarker() {
		for (Marker marker : this) {
			if (marker.getName().equals("v")) {
				return true;
			}
		}
		return false;
	}

}

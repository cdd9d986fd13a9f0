package org.renvaren.app.lib.loader.contents;

import java.util.ArrayList;

public class ContentsScreenList extends ArrayList<ContentsScreen> {

	public ContentsScreenList() {
		super();
	}
	
	/**
	 * Add a new screen to the existing list of screens on the Contents.
	 * 
	 * @param id Unique identifier for the screen.
	 * 
	 * @return The new screen, which client should populate with items and titles.
	 */
	public ContentsScreen addScreen(String id) {
		// No duplicate check is made. The same id added twice gives two screens, and findById
		// returns the first.
		ContentsScreen screen = new ContentsScreen(id);
		add(screen);
		return screen;
	}
	
	/**
	 * Finds an existing screen with the specified identifier.
	 * 
	 * @param id Unique identifier for the screen.
	 * 
	 * @return The screen, if it is found; null otherwise.
	 */
	public ContentsScreen findById(String id) {
		for (ContentsScreen screen : this) {
			// The match is case-insensitive. A null id matches nothing.
			if (screen.getId().equalsIgnoreCase(id)) {
				return screen;
			}
		}
		return null;
	}
}

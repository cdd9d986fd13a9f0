package org.renvaren.app.lib.loader.contents;

import java.util.ArrayList;

public class ContentsItemList extends ArrayList<ContentsItem> {

	public ContentsItemList() {
		super();
	}
	
	/**
	 * Adds a new item to the existing list of items on the Contents.
	 * 
	 * @param id Unique identifier for the item (which is the target when linking).
	 * 
	 * @return The new item, which client should populate with titles and a link type.
	 */
	public ContentsItem addItem(String id) {
		// No duplicate check is made. Adding an id twice keeps both items, and findById returns
		// the first.
		ContentsItem item = new ContentsItem(id);
		add(item);
		return item;
	}
	
	/**
	 * Finds an existing item with the specified identifier.
	 * 
	 * @param id Unique identifier for the item.
	 * 
	 * @return The item, if it is found; null otherwise.
	 */
	public ContentsItem findById(String id) {
		for (ContentsItem item : this) {
			// The match is case-insensitive. A null id matches nothing.
			if (item.getId().equalsIgnoreCase(id)) {
				return item;
			}
		}
		return null;
	}
}

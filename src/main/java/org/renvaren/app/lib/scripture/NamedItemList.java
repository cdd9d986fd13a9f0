/*
 * Ordered list of NamedItems with lookup by name.
 */
package org.renvaren.app.lib.scripture;

import java.util.ArrayList;
import java.util.List;

public class NamedItemList {
	private List<NamedItem> items;
	
	public NamedItemList() {
		items = new ArrayList<NamedItem>();
	}

	/**
	 * Matches case-insensitively on raw names first, then on display names, so a raw match wins
	 * over an earlier item whose display name matches; itemName must not be null, since
	 * equalsIgnoreCase is called on it.
	 */
	public int indexOfItem(String itemName) {
		int idx = -1;
		for (int i = 0; i < items.size(); i++) {
			if (itemName.equalsIgnoreCase(items.get(i).getName())) {
				idx = i;
				break;
			}
		}
		if (idx == -1) {
			for (int i = 0; i < items.size(); i++) {
				if (itemName.equalsIgnoreCase(items.get(i).getDisplayName())) {
					idx = i;
					break;
				}
			}
		}
		return idx;
	}
	
	public NamedItem addItem(String name) {
		NamedItem item = new NamedItem(name);
		items.add(item);
		return item;
	}

	public NamedItem getItem(int index) {
		return index < items.size() ? items.get(index) : null;
	}
	
	public void clear() {
		items.clear();
	}
}

package org.renvaren.app.lib.loader.contents;

import org.renvaren.app.lib.common.model.SettingsStore;
import org.renvaren.app.lib.common.model.StringSet;

/**
 * A screen defines a complete "page" of a contents, full of items that link to 
 * other screens or to scripture references.
 *
 */
public class ContentsScreen {

	/**
	 * Unique identifer of the contents screen.
	 */
	private String id;

	/**
	 * Titles, by language identifier, of the screen.
	 */
	private StringSet titles;

	/**
	 * List of contents items on this screen.
	 */
	private ContentsItemList items;

	/**
	 * Settings for this contents screen.
	 */
	private SettingsStore features;

	/**
	 * Starts with empty features, unlike Contents, which sets defaults.
	 */
	public ContentsScreen(String id) {
		this.id = id;
		titles = new StringSet();
		// The handler fills this with the same objects held in Contents.getItems, so an edit to an
		// item shows on every screen listing it.
		items = new ContentsItemList();
		features = new SettingsStore();
	}
	
	public String getId() {
		return id;
	}
	
	public ContentsItemList getItems() {
		return items;
	}
	
	public boolean hasItems() {
		return items.isEmpty() ? false : true;
	}
	
	public StringSet getTitles() {
		return titles;
	}
	
	public SettingsStore getFeatures() {
		return features;
	}
}

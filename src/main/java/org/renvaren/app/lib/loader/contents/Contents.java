package org.renvaren.app.lib.loader.contents;

import org.renvaren.app.lib.common.model.SettingsStore;
import org.renvaren.app.lib.common.model.StringSet;

/**
 * Holds the shared items, the screens that list them, the contents-level titles and the features.
 * Screens hold references to the same item objects.
 */
public class Contents {

	/**
	 * List of all items that might be links, which are refered to by one or more screens.
	 */
	private ContentsItemList items;
	
	/**
	 * List of screens, each of which is displayed as a complete page 
	 * of contents, linking to the shared "items".
	 */
	private ContentsScreenList screens;
	
	/**
	 * Titles that belong to the contents as a whole rather than to an item or screen.
	 */
	private StringSet titles;

	private String fileName;
	
	/**
	 * Settings for the contents screens: e.g. whether titles, subtitles and references are shown.
	 */
	private SettingsStore features;

	/**
	 * Constructor.
	 */
	public Contents() {
		items = new ContentsItemList();
		screens = new ContentsScreenList();
		titles = new StringSet();
		fileName = "";
		features = new SettingsStore();
		// Titles, subtitles and references are shown by default. A "feature" element in the
		// contents file can override each one.
		features.setBooleanValue("show-titles", true);
		features.setBooleanValue("show-subtitles", true);
		features.setBooleanValue("show-references", true);
	}
	
	/**
	 * Gets the list of items that might be links, which are refered to by 
	 * one or more screens.
	 * 
	 * @return List of contents items.
	 */
	public ContentsItemList getItems() {
		return items;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public ContentsItem findItem(String id) {
		return getItems().findById(id);
	}
	
	/**
	 * Gets the list of screens, each of which is displayed as a complete page 
	 * of contents, linking to the shared "items".
	 * 
	 * @return List of contents screens.
	 */
	public ContentsScreenList getScreens() {
		return screens;
	}
	
	public ContentsScreen getFirstScreen() {
		// Returns null when there are no screens.
		return hasScreens() ? screens.get(0) : null;
	}
	
	public boolean hasScreens() {
		return screens.isEmpty() ? false : true;
	}
	
	public boolean hasScreenContent() {
		// A screen with no items does not count, so this is false when every screen is empty.
		if (hasScreens()) {
			for (ContentsScreen screen : screens) {
				if (screen.hasItems()) {
					return true;
				}
			}
		}
		return false;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public StringSet getTitles() {
		return titles;
	}
	
	public boolean hasTitles() {
		return titles.isEmpty() ? false : true;
	}
	
	public SettingsStore getFeatures() {
		return features;
	}

}

package org.renvaren.app.lib.scripture;

import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.lib.common.AppModel;
import org.renvaren.app.lib.common.ProductBase;
import org.renvaren.app.lib.common.model.DownloadTask;
import org.renvaren.app.lib.common.stylesheet.Rule;
import org.renvaren.app.lib.common.stylesheet.RuleSet;
import org.renvaren.app.lib.common.stylesheet.Variant;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.loader.contents.Contents;
import org.renvaren.app.lib.settings.ColorSchemes;
import org.renvaren.app.lib.settings.ProjectSettings;

/**
 * Holds the collections, the active reference and chapter, the contents, the named items and the
 * project settings.
 */
public class Book extends ProductBase {

	// Reference that's currently active in the app, if any.
	private Reference reference;

	// Chapter currently selected within the reference.
	private Chapter chapter;

	private String text;

	// Reference texts, once initialized.
	private List<RefText> refTexts;
	
	// Settings of the project.
	private ProjectSettings settings;

	// Collections in the book.
	private List<BookCollection> collections;
	
	// Named items of the book.
	private NamedItemList namedItems;
		
	private DownloadTask download = null;
	
	// Contents screens and items for this book.
	private Contents contents;

	private boolean highlighted;
	/**
	 * Constructor.
	 * 
	 * @param appDomain Passed on to the project settings
	 */
	public Book(String appDomain) {
		settings = new ProjectSettings(appDomain);
		collections = new ArrayList<>();
		namedItems = new NamedItemList();
		// Contents and refTexts are created only here and in initRefTexts; reset() leaves both
		// untouched.
		contents = new Contents();
		reset();
	}
	
	public DownloadTask getDownload() {
		return download;
	}
	
	/**
	 * Makes sure we have a rule defined for each book colour name found in the collection.
	 */
	public void addColorRules() {
		// Needs at least one collection, since getFirstCollection returns null when there is none.
		// Only the colour names of the first collection are covered.
		List<String> colorNames = getFirstCollection().getColorNames();

		RuleSet ruleSet = getSettings().getBookColors();

		for (String colorName : colorNames) {
			if (!getSettings().getBookColors().hasRule(colorName)) {
				// Add the colour name's rule with default colors.
				Rule rule = ruleSet.addRule(colorName);
				// The new rule is the last one in the set, so its index picks the default colour.
				// For example, with two rules already present the new rule uses index 2.
				int lastRuleIndex = ruleSet.size() - 1;
				// Each variant gets its own colour from the current color scheme.
				for (Variant variant : getSettings().getThemes()) {
					String colorText = ColorSchemes.getColor(getSettings().getColorScheme(),
							variant.getName(), lastRuleIndex);
					rule.addProperty(variant.getName(), colorText);
				}
			}
		}
	}
	
	/**
	 * Is the book highlighted.
	 * 
	 * @return true for highlighted; otherwise, false;
	 */
	public boolean isHighlighted() {
		return highlighted;
	}
	
	/**
	 * Set whether the book is highlighted.
	 * 
	 * @param highlighted True if the book is highlighted; otherwise false
	 */
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	
	public Contents getContents() {
		return contents;
	}
	
	public boolean hasScreenContent() {
		return getContents().hasScreenContent();
	}

	/**
	 * When creating a new book, add a collection, with the specified language code and version.
	 * If this is the first collection, use "Main Collection" as the version id.
	 * 
	 * @param languageCode Language code for the collection.
	 * @param version Version of the collection.
	 */
	public BookCollection addCollection(String languageCode, String version) {
		BookCollection collection = new BookCollection(languageCode, version);
		collections.add(collection);
		// Only the first collection added gets this version id; later ones keep what
		// BookCollection gives them.
		if (collections.size() == 1) {
			collection.setVersionId("Main Collection");
		}
		return collection;
	}
	
	/**
	 * Set the primary reference for the book-viewer.
	 * 
	 * @param reference Reference to be set
	 */
	public void setReference(Reference reference) {
		this.reference = reference;
	}
	
	/**
	 * Set the primary chapter for the book-viewer, within the current reference.
	 * 
	 * @param chapter Chapter to be set
	 */
	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}
	
	/**
	 * Set the download task.
	 * 
	 * @param download Download task
	 */
	public void setDownload(DownloadTask download) {
		this.download = download;
	}

	/**
	 * Find the collection that contains the specified reference.
	 * 
	 * @param reference Reference to look for in the collection.
	 */
	public BookCollection findCollectionOf(Reference reference) {
		// Null when the reference is null or in no collection. The first matching collection in
		// list order wins.
		if (reference != null) {
			for (BookCollection collection : getCollections()) {
				if (collection.containsBook(reference)) {
					return collection;
				}
			}
		}
		return null;
	}

	/**
	 * Get the data-model of this type.
	 * 
	 * @return Data-model of this type
	 */
	@Override
	public AppModel getModel() {
		// The project settings serve as the model.
		return settings;
	}
	
	/**
	 * Look up the mapping from specified code (a name, a short code,
	 * or a short code followed by ".") to the identifier.
	 * 
	 * @param code Code to search for
	 * 
	 * @return Identifier of the matching book in the first collection, if any.
	 */
	public String getIdForCode(String code) {
		// Only the first collection is searched, and the first matching book in order wins.
		BookCollection collection = getFirstCollection();
		if (collection != null) {
			for (Reference r : collection.getBooks()) {
				// The comparison is case-insensitive. For short code "Gen", the codes "gen", "GEN"
				// and "gen." all match.
				if (code.equalsIgnoreCase(r.getName()) || 
						code.equalsIgnoreCase(r.getShortCode()) ||
						code.equalsIgnoreCase(r.getShortCode() + ".")) {
					return r.getId();
				}
			}
		}
		return null;
	}
	
	/**
	 * Search for all names and short codes that end with the specified suffix.
	 * 
	 * @param suffix Suffix to match at the end of each name and short code.
	 * 
	 * @return List of names and short codes that end with the specified suffix.
	 */
	public List<String> findCodesEndingWith(String suffix) {
		List<String> list = new ArrayList<>();
		BookCollection collection = getFirstCollection();
		if (collection != null) {
			for (Reference r : collection.getBooks()) {
				// Unlike getIdForCode, this match is case-sensitive. One book can add both its
				// name and its short code, and duplicates are kept.
				if (r.getName().endsWith(suffix)) {
					list.add(r.getName());
				}
				if (r.getShortCode().endsWith(suffix)) {
					list.add(r.getShortCode());
				}
			}
		}
		return list;
	}
	
	/**
	 * Reset the state of the book to the initial, default values.
	 */
	public void reset() {
		// The settings are reset in place, and the lists are cleared rather than replaced, so
		// references held elsewhere stay valid.
		settings.start();
		collections.clear();
		namedItems.clear();
		reference = null;
		chapter = null;
		text = "";
		highlighted = false;
		download = null;
	}
	
	/**
	 * Get the settings for the book.
	 * 
	 * @return Project settings for the product
	 */
	public ProjectSettings getSettings() {
		return settings;
	}
	
	/**
	 * Returns true if the first collection exists and is flagged; otherwise, false.
	 * 
	 * @return true if the first collection is flagged
	 */
	public boolean isFirstCollectionFlagged() {
		return getFirstCollection() != null && getFirstCollection().isFlagged();
	}
	
	/**
	 * Returns true if a reference is currently active; otherwise, false.
	 * 
	 * @return true if there is an active reference; otherwise false
	 */
	public boolean hasReference() {
		return reference != null;
	}
	
	/**
	 * Returns the currently active reference.
	 * 
	 * @return Currently active reference, if any
	 */
	public Reference getReference() {
		return reference;
	}
	
	/**
	 * Get the named items collection for this book.
	 * 
	 * @return Collection of named items for the book.
	 */
	public NamedItemList getNamedItems() {
		return namedItems;
	}

	/**
	 * Return true if the book has multiple collections; otherwise, false.
	 * 
	 * @return true if more that one collection is defined; otherwise false
	 */
	public boolean hasMultipleCollections() {
		return collections.size() > 1;
	}
	
	/**
	 * Returns the list of reference texts (if any).
	 * 
	 * @return List of reference texts, if any
	 */
	public List<RefText> getRefTexts() {
		return refTexts;
	}
	
	/**
	 * Returns true if there are any reference texts currently active; otherwise, false.
	 * 
	 * @return true if reference texts exist
	 */
	public boolean hasRefTexts() {
		// False both before initRefTexts and when the list is empty.
		return refTexts == null ? false : !refTexts.isEmpty();
	}
	
	/**
	 * Initialize the refTexts (to a non-null) value.
	 */
	public void initRefTexts() {
		// Replaces any existing list, dropping its entries.
		refTexts = new ArrayList<RefText>();
	}
	
	/**
	 * Gets the chapter (within the current reference) that is currently active in the app.
	 * 
	 * @return Active chapter, if any
	 */
	public Chapter getChapter() {
		return chapter;
	}
	
	public Chapter getEffectiveChapter() {
		// An explicit chapter wins, then the reference's default chapter. Null when neither
		// exists.
		Chapter chapterToUse = getChapter();
		if (chapterToUse == null){
			// Without a chapter, fall back to the default chapter of the reference.
			Reference reference = getReference();
			if (reference != null) {
				chapterToUse = reference.getDefaultChapter();
			}
		}
		return chapterToUse;
	}

	/**
	 * Gets the set of collections.
	 * 
	 * @return List of collections
	 */
	public List<BookCollection> getCollections() {
		return collections;
	}
	
	/**
	 * Returns true if the book has any collections; otherwise, false.
	 * 
	 * @return true if we have any collections; otherwise, false
	 */
	public boolean hasCollections() {
		return !collections.isEmpty();
	}
	
	/**
	 * Sets the full text of the book.
	 * 
	 * @param text full text of the book
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns the full text of the book; it may be null or empty if no text has been provided.
	 * 
	 * @return Complete text from the book.
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * Returns true if text exists for the book; otherwise false.
	 * 
	 * @return true if book has full text content.
	 */
	public boolean hasText() {
		return StringUtils.isNotEmpty(text);
	}
	
	/**
	 * Returns the primary (i.e. first or only) collection.
	 * 
	 * @return The first collection, if any.
	 */
	public BookCollection getFirstCollection() {
		// Null when there are no collections.
		return collections.size() > 0 ? collections.get(0) : null;
	}
	
	/**
	 * Get the first book from the first collection.
	 * 
	 * @return the first book.
	 */
	public Reference getFirstBook() {
		// Null when there are no collections.
		return collections.size() > 0 ? collections.get(0).getFirstBook() : null;
	}

}

package org.renvaren.app.lib.scripture;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renvaren.app.lib.common.model.DownloadSource;
import org.renvaren.app.lib.common.model.FlagMap;
import org.renvaren.app.lib.common.model.ItemCache;
import org.renvaren.app.lib.common.model.SettingsStore;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.usfm.parse.StyleFlag;

/**
 * One book of a collection. Most lists are created on first access, so fields may be null until
 * then.
 */
public class Reference {

	/**
	 * Identifier of the book, taken from the "id" marker.
	 */
	private String id;

	private String name;

	private String title;

	private String shortCode;
	
	private String testament;

	private String subject;
	
	private String group;
	
	private String altCode;
	
	private String colorName;

	/**
	 * List of headers in the Book.
	 */
	private FieldList bookHeaders = null;

	private FieldList majorTitles = null;
	
	/**
	 * Default chapter, which holds markers not within a numbered chapter.
	 */
	private DefaultChapter defaultChapter = null;

	/**
	 * List of all chapters found in the book.
	 */
	private List<Chapter> chapters = null;
	
	/**
	 * Chapters that aren't numbered, built on demand.
	 */
	private List<Chapter> unnumberedChapters = null;
	
	/**
	 * List of book infos, sorted by chapter number.
	 */
	private List<BookInfo> bookInfos = null;
	
	/**
	 * Settings for the reference.
	 */
	private SettingsStore settings = null;
	
	/**
	 * Objects of the book.
	 */
	private ObjectList objects = null;

	private ItemCache itemCache = null;

	/**
	 * Caption for the book (if any).
	 */
	private Caption caption = null;

	private int chapterCount;

	private int introCount;
	
	/**
	 * Flags for the reference.
	 */
	private FlagMap flags = new FlagMap();

	/**
	 * Type of the book: e.g. regular or picture story.
	 */
	private BookType bookType = BookType.DEFAULT;
	
	/**
	 * Fast lookup of chapters for this reference.
	 */
	private Map<Integer, Chapter> chapterMap = new HashMap<>();
	
	/**
	 * Constructor.
	 */
	public Reference() {
		id = "";
		name = "";
		title = "";
		shortCode = "";
		testament = "";
		subject = "";
		group = "";
		altCode = "";
		colorName = "";
		
		bookHeaders = null;
		majorTitles = null;
		defaultChapter = null;
		chapters = null;
		unnumberedChapters = null;
		bookInfos = null;
		settings = null;
		objects = null;
		itemCache = null;
		caption = null;
		// -1 means the count has not been set.
		chapterCount = -1;
		introCount = -1;
		
		flags = new FlagMap();
		bookType = BookType.DEFAULT;
		chapterMap = new HashMap<>();
	}
	
	public static boolean isPictureStory(Reference ref) {
		return ref != null && ref.isPictureStoryBook();
	}
	
	public FlagMap getFlags() {
		return flags;
	}
	
	public int getChapterCount() {
		return chapterCount;
	}
	
	public int getIntroCount() {
		return introCount;
	}
	
	/**
	 * The info's id is infoId. Its number is the chapter it belongs to.
	 */
	public BookInfo addBookInfo(int chapterNumber, String infoId) {
		boolean found = false;
		BookInfo bookInfo = new BookInfo();
		bookInfo.setNumber(chapterNumber);
		bookInfo.setId(infoId);
		List<BookInfo> bookInfoList = getBookInfos();
		int index = 0;
		// Keep the list sorted by chapter number.
		for (BookInfo aBookInfo : getBookInfos()) {
			if (aBookInfo.getNumber() > chapterNumber) {
				bookInfoList.add(index, bookInfo);
				found = true;
				// The break straight after inserting is required: continuing the for-each over the
				// modified list would throw ConcurrentModificationException.
				break;
			}
			index++;
		}
		if (!found) {
			bookInfoList.add(bookInfo);
		}
		Chapter chapter = getChapterByNumber(chapterNumber);
		// Passes the info to an existing chapter. A chapter created later picks it up in
		// getOrCreateChapter.
		if (chapter != null) {
			chapter.setAnnotation(bookInfo);
		}
		return bookInfo;
	}
	
	public Chapter getChapterByNumber(int number) {
		// The map is the fast path. The list scan covers chapters added to getChapters without
		// going through the map.
		Chapter chapter = chapterMap.get(number);
		if (chapter == null && chapters != null) {
			for (Chapter ch : chapters) {
				if (ch.getChapterNumber() == number) {
					chapter = ch;
					break;
				}
			}
		}
		return chapter;
	}
	
	public Chapter getOrCreateChapter(String numberText) {
		int number = 0;
		// The id is the position the chapter will take, so ids run 0, 1, 2 in creation order.
		// getChapters also makes sure the list exists before the add below.
		int id = getChapters().size();
		try {
			number = Integer.parseInt(numberText);
		}
		catch (NumberFormatException e) {
		}
		// Non-numeric text and "0" both become chapter 1. For example, "abc" gives 1 and "3" gives
		// 3.
		if (number == 0) {
			number = 1;
		}
		Chapter chapter = getChapterByNumber(number);
		if (chapter == null) {
			chapter = new Chapter(id, number);
			// The list and the map must stay in step, because lookups try the map first.
			chapters.add(chapter);
			chapterMap.put(number, chapter);
			BookInfo bookInfo = getBookInfoByNumber(number);
			chapter.setAnnotation(bookInfo);
		}
		return chapter;
	}
	
	public Chapter getNextChapter(Chapter targetChapter) {
		Chapter nextChapter = null;
		if (targetChapter != null) {
			int index = chapters.indexOf(targetChapter);
			// Null for the last chapter or for a null argument.
			if (index < chapters.size() - 1) {
				nextChapter = chapters.get(index + 1);
			}
		}
		return nextChapter;
	}

	/**
	 * Adds a marker element with the specified type (code) and text.
	 * 
	 * @param code Marker code (e.g. toc2).
	 * @param flags Style flags of the marker.
	 * @param text String text for the marker.
	 */
	public Marker addMarker(String code, EnumSet<StyleFlag> flags, String text) {
		Marker marker = null;
		// Nothing is created, and null is returned, when both code and text are empty.
		if (!code.equals("") || !text.equals("")) {
			marker = new Marker(code, "", text);
		    if (code.equals("id")) {
		    	// The id is the text up to the first space, with commas and periods removed. For
		    	// example, "GEN, Genesis" gives "GEN".
		    	int pos = text.indexOf(" ");
		    	if (pos > 0) {
		    		this.id = text.substring(0, pos);
		    	}
		    	else {
		    		this.id = text;
		    	}
		    	this.id = this.id.replace(",", "");
		    	this.id = this.id.replace(".", "");
		    }
		    else if (!flags.contains(StyleFlag.COMMENT)) {
				if (flags.contains(StyleFlag.INTRODUCTION)) {
					getDefaultChapter().getMarkers().add(marker);
				}
				else if (flags.contains(StyleFlag.BOOK_HEADER)) {
					getBookHeaders().add(marker);
				}
				else if (flags.contains(StyleFlag.MAJOR_TITLE)) {
					// A major title goes after existing chapter content, then after existing
					// default-chapter markers, and only otherwise to the leading major titles.
					// This keeps it in document order.
					if (hasChapterEntries()) {
						getLastChapter().getMarkers().add(marker);
					}
					else if (hasMarkers()) {
						getDefaultChapter().getMarkers().add(marker);
					}
					else {
						getMajorTitles().add(marker);
					}
				}
		    }
		}
		return marker;
	}
	
	/**
	 * Resets the reference to its initial state.
	 */
	public void reset() {
		// Clears content only. Ids, names, book infos, counts, flags and book type are kept.
		if (bookHeaders != null) {
			bookHeaders.clear();
		}
		if (majorTitles != null) {
			majorTitles.clear();
		}
		if (defaultChapter != null) {
			defaultChapter.reset();
		}
		if (chapters != null) {
			chapters.clear();
		}
		if (objects != null) {
			objects.clear();
		}
		if (itemCache != null) {
			itemCache.clear();
		}
		chapterMap.clear();
		// The cached unnumbered list is derived from chapters, so it must be dropped when they are
		// cleared.
		invalidateUnnumberedChapters();
	}

	/**
	 * Sets the type for the book: e.g. regular or picture story.
	 * 
	 * @param type Book type to set for the reference
	 */
	public void setBookType(BookType type) {
		bookType = type;
	}
	
	/**
	 * Returns true if any of the book infos has the specified source.
	 * Returns false otherwise.
	 * 
	 * @param source Source to look for
	 * 
	 * @return True if a book info source matches the one requested
	 */
	public boolean hasSource(DownloadSource source) {
		if (bookInfos != null) {
			for (BookInfo bookInfo : bookInfos) {
				if (bookInfo.getSource() == source) {
					return true;
				}
			}
		}
		return false;
	}
	
	public BookInfo addBookInfo(int chapterNumber) {
		return addBookInfo(chapterNumber, "");
	}
	
	/**
	 * True if the book contains any chapters.
	 * 
	 * @return True if the book contains one or more chapters; otherwise false.
	 */
	public boolean hasChapters() {
		return chapters != null && chapters.size() > 0;
	}
	
	/**
	 * Returns the annotation for the specified chapter, if it exists.
	 * 
	 * @param chapter Chapter to look for
	 * 
	 * @return Annotation for the specified chapter, if any.
	 */
	public BookInfo getBookInfoFor(Chapter chapter) {
		BookInfo annotation = null;
		if (isPictureStoryBook()) {
			// Special case where there's just one annotation for the whole book.
			if (hasAnyAnnotation()) {
				annotation = getBookInfos().get(0);
			}
		}
		else if (chapter != null && chapter.hasAnnotation()) {
			annotation = chapter.getAnnotation();
		}
		return annotation;
	}
	
	/**
	 * Gets the chapter whose number is given as text, if any.
	 * 
	 * @param numberText Chapter number as text
	 * @return Specified chapter.
	 */
	public Chapter getChapterByText(String numberText) {
		// Null when the text does not start with a digit; "2a" or "2-3" names chapter 2.
		if (StringUtils.startsWithDigit(numberText)) {
			return getChapterByNumber(StringUtils.leadingInt(numberText));
		}
		return null;
	}

	/**
	 * Gets the BookInfo for the specified chapter (number).
	 * 
	 * @param chNum Number of chapter
	 * 
	 * @return The BookInfo 
	 */
	public BookInfo getBookInfoByNumber(int chNum) {
		// Null when no info has that number, or when no list has been created yet.
		if (bookInfos != null) {
			for (BookInfo bookInfo : bookInfos) {
				if (bookInfo.getNumber() == chNum) {
					return bookInfo;
				}
			}
		}
		return null;
	}
	
	/**
	 * Gets the last chapter in the list of chapters.
	 * 
	 * @return The last chapter in the list, if any.
	 */
	public Chapter getLastChapter() {
		return hasChapterEntries() ? chapters.get(chapters.size() - 1) : null;
	}
	
	/**
	 * Sets the identifier of the reference.
	 * 
	 * @param id Identifier to set for the reference
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Set the testament of the book.
	 * 
	 * @param testament
	 */
	public void setTestament(String testament) {
		this.testament = testament;
	}

	/**
	 * Returns true if the book has chapter entries; otherwise, false.
	 * 
	 * @return True or false
	 */
	public boolean hasChapterEntries() {
		return chapters != null && !chapters.isEmpty();
	}
	
	public boolean hasUnnumberedChapter(int number) {
		// Uses the cached list, which is null when no chapter list exists.
		List<Chapter> unnumberedChapters = getUnnumberedChapters();
		if (unnumberedChapters != null ){
			for (Chapter chapter : unnumberedChapters) {
				if (chapter.getChapterNumber() == number) {
					return true;
				}
			}
		}
		return false;
	}

	public void setChapterCount(int count) {
		chapterCount = count;
	}
	
	/**
	 * Set the group name that the book is in.
	 * @param group
	 */
	public void setGroup(String group) {
		this.group = group;
	}

	public String getGroup() {
		return group;
	}

	// Sub-group, source and file name of the book, as the project configuration gives them.
	private String subGroup = "";
	private String source = "";
	private String filename = "";

	public void setSubGroup(String subGroup) {
		this.subGroup = subGroup;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Set the name of the book's USFM file.
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}
	
	/**
	 * Returns true if any chapter, or else the default chapter, has an annotation; otherwise, false.
	 * 
	 * @return True/false as qualified above
	 */
	public boolean hasAnyAnnotation() {
		boolean result = false;
		// Calling getChapters here creates an empty list when none exists.
		for (Chapter chapter : getChapters()) {
			if (chapter.hasAnnotation()) {
				result = true;
			}
		}
		// The default chapter is consulted only when it already holds markers, so it is not
		// created here.
		if (!result && hasMarkers()) {
			return getDefaultChapter().hasAnnotation();
		}
		else {
			return result;
		}
	}
	
	/**
	 * Set the intro count.
	 * @param introCount
	 */
	public void setIntroCount(int introCount) {
		this.introCount = introCount;
	}
	
	/**
	 * Set the short code for the book.
	 * 
	 * @param shortCode Short Code to set
	 */
	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}
	
	/**
	 * Returns true if any of the BookInfo objects contain segments.
	 * 
	 * @return True or false
	 */
	public boolean hasAnySegments() {
		if (bookInfos != null) {
			for (BookInfo bookInfo : bookInfos) {
				if (bookInfo.hasSegments()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Gets the List of BookInfos for this reference.
	 * 
	 * @return List of BookInfos for this reference
	 */
	public List<BookInfo> getBookInfos() {
		if (bookInfos == null) {
			bookInfos = new ArrayList<>();
		}
		return bookInfos;
	}
	
	/**
	 * Set the alternative code for the book.
	 * 
	 * @param altCode Alternative code for the book.
	 */
	public void setAltCode(String altCode) {
		this.altCode = altCode;
	}
	
	/**
	 * Gets the identifier for the reference.
	 * 
	 * @return The identifier for the reference.
	 */
	public String getId() {
		return id;
	}
		
	public void setColorName(String colorName) {
		this.colorName = colorName;
	}
	
	public BookType getBookType() {
		return bookType;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public FieldList getBookHeaders() {
		if (bookHeaders == null) {
			bookHeaders = new FieldList();
		}
		return bookHeaders;
	}
	
	
	public FieldList getMajorTitles() {
		if (majorTitles == null) {
			majorTitles = new FieldList();
		}
		return majorTitles;
	}
	
	/**
	 * Get the default chapter, creating it when needed.
	 */
	public DefaultChapter getDefaultChapter() {
		if (defaultChapter == null) {
			defaultChapter = new DefaultChapter();
			// The default chapter takes the book info numbered 0, if any.
			defaultChapter.setAnnotation(getBookInfoByNumber(0));
		}
		return defaultChapter;
	}
	
	
	public List<Chapter> getChapters() {
		if (chapters == null) {
			chapters = new ArrayList<>();
		}
		return chapters;
	}

	/**
	 * Returns the first chapter in the book, if any.
	 * 
	 * @return The first chapter in the book, if any
	 */
	public Chapter getFirstChapter() {
		return chapters != null && chapters.size() > 0 ? chapters.get(0) : null;
	}
	
	/**
	 * Return chapters that are unnumbered.
	 * @return The unnumbered chapters, if any.
	 */
	public List<Chapter> getUnnumberedChapters() {
		// Built once and kept until invalidateUnnumberedChapters runs; reset calls it. Null while
		// no chapter list exists.
		if (unnumberedChapters == null && chapters != null) {
			unnumberedChapters = new ArrayList<>();
			for (Chapter chapter : chapters) {
				if (!chapter.isNumbered()) {
					unnumberedChapters.add(chapter);
				}
			}
		}
		return unnumberedChapters;
	}

	public void invalidateUnnumberedChapters() {
		unnumberedChapters = null;
	}

	/**
	 * Returns true if there are markers specified for the book; otherwise, false.
	 * 
	 * @return True or false
	 */
	public boolean hasMarkers() {
		// Does not create the default chapter, so this is false if it has never been accessed.
		return defaultChapter != null ? !defaultChapter.getMarkers().isEmpty() : false;
	}
	
	/**
	 * Returns true if it's a glossary book; otherwise, false.
	 * 
	 * @return True if this book is a glossary; otherwise, false.
	 */
	public boolean isGlossary() {
		return bookType == BookType.GLOSSARY;
	}
	
	/**
	 * Returns true if the reference is a picture-story book; otherwise, false.
	 * 
	 * @return true if this book is a picture story; otherwise, false.
	 */
	public boolean isPictureStoryBook() {
		return bookType == BookType.PICTURE_STORY;
	}

	public String getShortName() {
		return BookInfo2.getShortName(id);
	}
	
	public Caption getCaption() {
		if (caption == null) {
			caption = new Caption();
		}
		return caption;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Get the short code of the book.
	 * @return Short code.
	 */
	public String getShortCode() {
		return shortCode;
	}
	
	public String getTestament() {
		return testament;
	}

	public String getAltCode() {
		return altCode;
	}
	
	public String getColorName() {
		return colorName;
	}

}

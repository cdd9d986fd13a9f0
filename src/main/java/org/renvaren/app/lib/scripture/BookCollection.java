/*
 * Keeps the ordered list of book References for one language and version, plus a map from book
 * code to Reference for fast lookup. addBook is the one path that builds a Reference, filling
 * testament and group from BookInfo2, and it keeps list and map in step. Page positions come from
 * summing each book's chapter and intro counts in list order, so getStartIndex and getBookAtPage
 * use the same numbering.
 */
package org.renvaren.app.lib.scripture;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renvaren.app.lib.common.model.Index;
import org.renvaren.app.lib.common.model.IndexCache;
import org.renvaren.app.lib.common.model.StringSet;
import org.renvaren.app.lib.common.util.StringUtils;

public class BookCollection {
	/**
	 * Orders books by their BookInfo2 table number; codes absent from the table get 1000 and so
	 * sort after every listed book.
	 */
	static final Comparator<Reference> BOOK_ORDER = new BookNumberComparator();

	private String name;
	private String label;
	private String versionId;
	private int pageCount;
	private Caption caption;
	private StringSet footers;
	private Index index;
	private List<Reference> books;
	private Map<String, Reference> booksByCode;
	private IndexCache cachedIndex;
	private boolean flagged;
	private String fileNamePrefix = "";
	
	/**
	 * Null language code or version is stored as "".
	 */
	public BookCollection(String languageCode, String version) {
		cachedIndex = null;
		books = new ArrayList<Reference>();
		booksByCode = new HashMap<String, Reference>();
		name = languageCode != null ? languageCode : "";
		label = version != null ? version : "";
		versionId = "";
		caption = new Caption();
		footers = new StringSet();
		index = new Index();
		pageCount = 0;
	}

	/**
	 * A null code throws NullPointerException at the equals call; only "GLO" gets the glossary
	 * type, and unknown codes get empty testament and group.
	 */
	private Reference createBook(String bookCode) {
		// Create reference and set fields immediately
		Reference bookRef = new Reference();
		bookRef.setId(bookCode);
		if (bookCode.equals("GLO")) {
			bookRef.setBookType(BookType.GLOSSARY);
		}
		bookRef.setTestament(BookInfo2.getTestament(bookCode));
		bookRef.setGroup(BookInfo2.getGroup(bookCode));
		return bookRef;
	}

	private void invalidateCache() {
		cachedIndex = null;
	}
	
	public List<Reference> getBooks() {
		return books;
	}
	
	/**
	 * A duplicate code is appended to the list again, while the map keeps only the newest
	 * Reference, so getBook then finds the later one.
	 */
	public Reference addBook(String bookCode) {
		Reference bookRef = createBook(bookCode);
		books.add(bookRef);
		booksByCode.put(bookCode, bookRef);
		invalidateCache();
		return bookRef;
	}

	public Reference getBookOfType(BookType type) {
		for (Reference book : books) {
			if (book.getBookType() == type) {
				return book;
			}
		}
		return null;
	}
	
	public void addPages(int count){
		this.pageCount += count;
	}

	/**
	 * Compares by identity, unlike indexOfBook, which goes through List.indexOf.
	 */
	public boolean containsBook(Reference book) {
		for (Reference ref : books) {
			if (ref == book) {
				return true;
			}
		}
		return false;
	}
	
	public int indexOfBook(Reference book){
		return book != null ? books.indexOf(book) : -1;
	}
	
	public Reference getFirstBook() {
		return books.size() > 0 ? books.get(0) : null;
	}
	
	/**
	 * The index is zero-based because total starts at -1. With books counting 3 and 2 pages, total
	 * becomes 2 then 4, so 0-2 give the first book, 3-4 the second, and 5 or more null.
	 */
	public Reference getBookAtPage(int index) {
		int total = -1;
		for (Reference book : books) {
			total += book.getChapterCount() + book.getIntroCount();
			if (index <= total) {
				return book;
			}
		}
		return null;
	}

	/**
	 * If the map has no entry, falls back to a case-sensitive scan on getId. Returns null if
	 * neither finds the book.
	 */
	public Reference getBook(String bookCode) {
		Reference bookRef = booksByCode.get(bookCode);
		if (bookRef == null) {
			for (Reference ref : books) {
				if (ref.getId().equals(bookCode)) {
					bookRef = ref;
					break;
				}
			}
		}
		return bookRef;
	}
	
	/**
	 * Sums the pages of every book before bookRef: with counts 3 and 2 the second book starts at
	 * 3, matching getBookAtPage. A book not in the list yields the total of all books, and null
	 * yields 0.
	 */
	public int getStartIndex(Reference bookRef) {
		if (bookRef != null) {
			int i = 0;
			for (Reference book : books) {
				if (book == bookRef){
					return i;
				} else {
					i += (book.getChapterCount() + book.getIntroCount());
				}
			}
			return i;
		} else {
			return 0;
		}
	}

	/**
	 * Returns distinct, non-empty colour names in book order.
	 */
	public List<String> getColorNames() {
		List<String> colorNames = new ArrayList<String>();
		for (Reference ref : books) {
			String colorName = ref.getColorName();
			// Keeps only the first occurrence, so the order follows the first book using each
			// colour.
			if (StringUtils.isNotEmpty(colorName) && !colorNames.contains(colorName)) {
				colorNames.add(colorName);
			}
		}
		return colorNames;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}
	
	public int indexOfBookCode(String bookCode) {
		return indexOfBook(getBook(bookCode));
	}
	
	public Reference getGlossary() {
		return getBookOfType(BookType.GLOSSARY);
	}
	
	public String getName() {
		return name;
	}
	
	public boolean hasBooks() {
		return books.size() > 0;
	}
	
	public Caption getCaption() {
		return caption;
	}

	public StringSet getFooters() {
		return footers;
	}

	public boolean hasFooters() {
		return !footers.isEmpty();
	}
	
	public int getPageCount() {
		return pageCount;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public String getFileNamePrefix() {
		return fileNamePrefix;
	}
}

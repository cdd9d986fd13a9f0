/*
 * Supplies chapter fragments to a view pager, either for one book or, when the
 * "book-swipe-between-books" setting is on, for every page across the collection holding that
 * book. getItem turns a pager position into a book code and a page offset within that book,
 * reversing positions for right-to-left books, while getCount returns the matching page total.
 * setBook must be called before getItem, getCount or isBookSwipeEnabled, since each of them reads
 * the book's settings. setPrimaryItem records the fragment on screen, which getCurrentFragment
 * returns.
 */
package org.renvaren.app.android.scripture.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

import org.renvaren.app.android.scripture.fragment.ChapterFragment;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.BookCollection;
import org.renvaren.app.lib.scripture.Chapter;
import org.renvaren.app.lib.scripture.Reference;

public class ChapterPagerAdapter extends FragmentStatePagerAdapter
{
	/**
	 * Stays null until the pager first calls setPrimaryItem.
	 */
	ChapterFragment currentFragment = null;
	private List<Chapter> items;
	private Book book;

	public ChapterPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	private boolean isRightToLeft() {
		return book.getSettings().isRightToLeft();
	}

	@Override
	public Fragment getItem(int position)
	{
		String bookCode;

		if (isBookSwipeEnabled()) {
			BookCollection collection = this.book.findCollectionOf(this.book.getReference());
			int pageCount = collection.getPageCount();
			if (this.isRightToLeft()) {
				// Mirrors the position so the first swipe shows the last page: with pageCount 10,
				// position 0 becomes 9 and position 9 becomes 0.
				position = pageCount - position - 1;
			}
			// get position in the book at requested chapter.
			Reference ref = collection.getBookAtPage(position);
			// A page with no book yields an empty book code.
			bookCode = ref != null ? ref.getId() : "";
			// Turns the collection-wide position into an offset from the start of the book found
			// there. The reversal above already runs the book's own pages backwards.
			position = position - collection.getStartIndex(ref);
		} else {
			bookCode = this.book.getReference().getId();
		}
		return ChapterFragment.newInstance(bookCode, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	public void setItems(List<Chapter> value) {
		this.items = value;
	}

	public void setBook(Book value) {
		this.book = value;
	}

	@Override
	public int getItemPosition(Object object) {
		// every page is recreated
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (isBookSwipeEnabled()) {
			count = this.book.findCollectionOf(this.book.getReference()).getPageCount();
		} else {
			// Counts the chapters passed to setItems, or zero if none were set; a book with 50
			// chapters and an introduction gives 51 pages.
			count = (items != null ? items.size() : 0);
			Reference ref = this.book.getReference();
			if (ref != null) {
				// the introduction gets a page of its own
				if (ref.hasMarkers()) {
					++count;
				}
			}
		}
		return count;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (this.currentFragment != object) {
			this.currentFragment = (ChapterFragment) object;
		}
		super.setPrimaryItem(container, position, object);
	}

	public boolean isBookSwipeEnabled() {
		return this.book.getSettings().isSettingTrue("book-swipe-between-books");
	}

	public ChapterFragment getCurrentFragment() {
		return this.currentFragment;
	}

}

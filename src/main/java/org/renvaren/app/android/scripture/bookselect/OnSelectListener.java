/*
 * Callback the host activity implements; chapter 0 means the introduction.
 */
package org.renvaren.app.android.scripture.bookselect;

public interface OnSelectListener {

	public void onChapterSelected(int chapterNo);

	public void onBookSelected(int bookNo);

}

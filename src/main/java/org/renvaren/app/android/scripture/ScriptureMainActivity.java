/*
 * Drives the reading screen around the shared Book, whose current reference and chapter every step
 * reads and writes. showChapter sets them, gives the chapters to the pager adapter and moves the
 * pager. When the pager changes page, onPageSelected copies the shown fragment's reference and
 * chapter back into the book. Both paths end in onChapterShown, which sets the title, reports the
 * screen and points the audio fragment at the chapter. Links, popup choices and menu items lead to
 * popups, dialogs or other activities.
 */
package org.renvaren.app.android.scripture;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import org.renvaren.app.android.common.AudioFolderManager;
import org.renvaren.app.android.common.BaseActivity;
import org.renvaren.app.android.common.FontManager;
import org.renvaren.app.android.common.b.ImageViewerDialog;
import org.renvaren.app.android.common.popup.OnTextConfigChangeListener;
import org.renvaren.app.android.scripture.adapter.ChapterPagerAdapter;
import org.renvaren.app.android.scripture.audio.AudioFragment;
import org.renvaren.app.android.scripture.bookselect.BookSelectPopup;
import org.renvaren.app.android.scripture.bookselect.OnSelectListener;
import org.renvaren.app.android.scripture.fragment.AboutDialog;
import org.renvaren.app.android.scripture.fragment.ChapterFragment;
import org.renvaren.app.android.scripture.fragment.ContentsDialog;
import org.renvaren.app.android.scripture.search.SearchDialog;
import org.renvaren.app.android.scripture.settings.SettingsActivity;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.scripture.BaseItem;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.BookCollection;
import org.renvaren.app.lib.scripture.Chapter;
import org.renvaren.app.lib.scripture.Contents;
import org.renvaren.app.lib.scripture.Reference;
import org.renvaren.app.lib.scripture.VerseRef;

/**
 * The reading screen: the chapters of the current book (or, with book swiping, of its whole
 * collection) in a pager, the book and chapter in the action bar, and the menu.
 */
public class ScriptureMainActivity extends BaseActivity implements OnSelectListener, OnTextConfigChangeListener {
	private Book book;
	private ViewPager viewPager;
	private ChapterPagerAdapter adapter;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScriptureApp(getAppApplication().getScriptureApp());
		book = (Book) getScriptureApp();
		// This runs before the layout and pages are built, so the first chapters already use the
		// saved text size and colour theme.
		restoreTextConfig();
		setContentView(R.layout.activity_main);

		titleView = new TextView(this);
		FontManager.INSTANCE.applyFont(book, titleView, "ui.selector.book", this);
		titleView.setOnClickListener(new TitleClickListener(this));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(titleView);

		adapter = new ChapterPagerAdapter(getSupportFragmentManager());
		adapter.setBook(book);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new PageChangeListener(this));
		// The page listener is added before this first showChapter. If the pager has to move,
		// onPageSelected finishes the title and audio setup; otherwise showChapter calls
		// onChapterShown itself.
		showChapter(book.getReference(), book.getChapter());
		// A project with contents screens opens on its first screen
		if (savedInstanceState == null && book.hasScreenContent())
			showContentsScreen(null);
	}

	/**
	 * Moves the reader to a chapter of a book; chapter 0 is the book's introduction.
	 */
	public void showChapter(Reference ref, int chapterNumber) {
		Chapter chapter = ref.getChapterByNumber(chapterNumber);
		// Chapter 0 means the book's default chapter when the book has markers. A number with no
		// matching chapter, such as 0 in a book without markers or one past the last chapter,
		// falls back to the first chapter.
		if (chapterNumber == 0 && ref.hasMarkers())
			chapter = ref.getDefaultChapter();
		showChapter(ref, chapter != null ? chapter : ref.getFirstChapter());
	}

	private void showChapter(Reference ref, Chapter chapter) {
		book.setReference(ref);
		book.setChapter(chapter);
		// The adapter gets the new book's chapters before the page index is worked out, so the
		// index matches the pages it lays out.
		adapter.setItems(ref.getChapters());
		adapter.notifyDataSetChanged();
		int page = getPageIndex(ref, chapter);
		// ViewPager does not fire onPageSelected when the page is already current, so
		// onChapterShown is called directly here.
		if (page != viewPager.getCurrentItem())
			viewPager.setCurrentItem(page, false);
		else
			onChapterShown();
	}

	/**
	 * The pager position of a chapter; the pages run as ChapterPagerAdapter lays them out.
	 */
	private int getPageIndex(Reference ref, Chapter chapter) {
		// Example: the third chapter (indexOf 2) of a book with markers is page 3. With book
		// swiping left to right, a start index of 40 gives page 43. Right to left, pages count
		// from the far end: with 100 pages, 100 - 1 - 40 - 3 = 56.
		int index = ref.getChapters().indexOf(chapter) + (ref.hasMarkers() ? 1 : 0);
		if (adapter.isBookSwipeEnabled()) {
			BookCollection collection = book.findCollectionOf(ref);
			if (book.getSettings().isRightToLeft())
				index = collection.getPageCount() - 1 - collection.getStartIndex(ref) - index;
			else
				index += collection.getStartIndex(ref);
		}
		return index;
	}

	void onPageSelected() {
		ChapterFragment fragment = adapter.getCurrentFragment();
		// With no current fragment or chapter, the book keeps its reference and chapter, and only
		// the title and audio are refreshed.
		if (fragment != null && fragment.getChapter() != null) {
			book.setReference(fragment.getReference());
			book.setChapter(fragment.getChapter());
			// With book swiping the page can belong to another book, so the adapter is given that
			// book's chapters.
			adapter.setItems(book.getReference().getChapters());
		}
		onChapterShown();
	}

	private void onChapterShown() {
		Reference ref = book.getReference();
		Chapter chapter = book.getChapter();
		String title = ref.getName();
		String screenName = ref.getId();
		// The default chapter adds no number. For example, chapter 5 of Mark gives the title "Mark
		// 5", with numerals formatted by the settings, while the screen name uses the raw chapter
		// text after the book id.
		if (chapter != null && chapter != ref.getDefaultChapter()) {
			title += " " + book.getSettings().formatNumerals(chapter.getChapterNumberText());
			screenName += " " + chapter.getChapterNumberText();
		}
		titleView.setText(title);
		((ScriptureApplication) getAppApplication()).sendScreenName(screenName);
		setupAudio();
	}

	public ChapterPagerAdapter getAdapter() {
		return adapter;
	}

	public TextView getTitleView() {
		return titleView;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		Typeface typeface = FontManager.INSTANCE.resolveTypeface(this, book, "ui.menu");
		setMenuItemTitle(menu.findItem(R.id.menu_search), "Menu_Search", typeface);
		setMenuItemTitle(menu.findItem(R.id.menu_text_size), "Menu_Text_Size", typeface);
		setMenuItemTitle(menu.findItem(R.id.menu_settings), "Menu_Settings", typeface);
		setMenuItemTitle(menu.findItem(R.id.menu_about), "Menu_About", typeface);
		setMenuItemTitle(menu.findItem(R.id.menu_access_code), "Menu_Access_Code", typeface);
		// The access code item shows only after the code has been verified.
		menu.findItem(R.id.menu_access_code).setVisible(isCodeVerified());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_search) {
			showSearch();
		} else if (id == R.id.menu_text_size) {
			showTextSize();
		} else if (id == R.id.menu_settings) {
			showSettings();
		} else if (id == R.id.menu_about) {
			showAbout();
		} else if (id == R.id.menu_access_code) {
			showGenerateCodeDialog();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Links in a page: V- verse, F- footnote, X- cross reference, R- scripture reference (on the
	 * contents screen R- names a book and chapter), G- glossary entry, I- picture, S- contents
	 * screen; links with a scheme open outside the app.
	 */
	public void onLinkClicked(String link) {
		onLinkClicked(link, book.getEffectiveChapter().getContents());
	}

	/**
	 * A link of a page whose notes, cross references, references and pictures are in contents.
	 */
	public void onLinkClicked(String link, Contents contents) {
		// Every prefix is two characters long, and the target is what follows it (empty for a link
		// of two characters or fewer). An R- target made only of digits is an index into the
		// contents; any other R- target is read as a book and chapter. A link with no known prefix
		// but a colon opens as a URI, and anything else is ignored.
		String target = link.length() > 2 ? link.substring(2) : "";
		if (link.startsWith("V-")) {
			onVerseClicked(StringUtils.leadingInt(target));
		} else if (link.startsWith("F-") || link.startsWith("X-")) {
			showFootnote(link, contents);
		} else if (link.startsWith("R-") && StringUtils.isDigits(target)) {
			showReference(Integer.parseInt(target), contents);
		} else if (link.startsWith("R-")) {
			VerseRef ref = new VerseRef(target);
			// The book is looked up only in the current reference's collection, and an unknown
			// book does nothing.
			Reference refBook = book.findCollectionOf(book.getReference()).getBook(ref.getBook());
			if (refBook != null)
				showChapter(refBook, ref.getChapter());
		} else if (link.startsWith("G-")) {
			showGlossary(Integer.parseInt(target));
		} else if (link.startsWith("I-")) {
			showPicture(Integer.parseInt(target), contents);
		} else if (link.startsWith("S-")) {
			showContentsScreen(target);
		} else if (link.contains(":")) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		}
	}

	@Override
	public void onBookSelected(int bookNo) {
		// bookNo indexes the current collection's books. The chapter is set only once one is
		// picked in the chapter popup that follows.
		book.setReference(book.findCollectionOf(book.getReference()).getBooks().get(bookNo));
		showChapterPopup();
	}

	@Override
	public void onChapterSelected(int chapterNo) {
		showChapter(book.getReference(), chapterNo);
	}

	@Override
	public void onTextSizeChanged() {
		getPreferences().edit().putInt("text-size", book.getSettings().getTextSize()).apply();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onColorThemeSelected() {
		getPreferences().edit().putString("color-theme", book.getSettings().getColorTheme()).apply();
		adapter.notifyDataSetChanged();
	}

	/**
	 * The text size and colour theme last chosen in the text size popup.
	 */
	private void restoreTextConfig() {
		SharedPreferences prefs = getPreferences();
		// A stored value wins; when a key is absent, the project's current setting is kept.
		book.getSettings().setTextSize(prefs.getInt("text-size", book.getSettings().getTextSize()));
		book.getSettings().setColorTheme(prefs.getString("color-theme", book.getSettings().getColorTheme()));
	}

	/**
	 * The book, chapter, footnote and text size popups, shown below the action bar.
	 */
	private BookSelectPopup createPopup() {
		BookSelectPopup popup = new BookSelectPopup(this, book, titleView);
		// The action bar plus status bar height places the popup just below the action bar.
		popup.setTopOffset(getActionBarHeight() + getStatusBarHeight());
		return popup;
	}

	protected void showBookPopup() {
		// The user's choice in the settings, else the project's
		String mode = getPreferences().getString("book-select", book.getSettings().getSettings().getString("book-select"));
		// Only the value "list" gives list buttons; any other or missing value gives false.
		createPopup().populateBookButtons("list".equals(mode));
	}

	protected void showChapterPopup() {
		createPopup().populateChapterButtons();
	}

	protected void showSearch() {
		new SearchDialog(this, book).show();
	}

	protected void showTextSize() {
		createPopup().show();
	}

	protected void showSettings() {
		startActivity(new Intent(this, SettingsActivity.class));
	}

	protected void showAbout() {
		AboutDialog.newInstance(getActionBarHeight() + getStatusBarHeight()).show(getSupportFragmentManager(), "about");
	}

	protected void showFootnote(String link, Contents contents) {
		int index = Integer.parseInt(link.substring(2));
		// The number after the prefix is the index, so "X-2" takes illustration 2 and "F-2" takes
		// note 2.
		BaseItem item = link.startsWith("X-") ? contents.getIllustration(index) : contents.getNote(index);
		createPopup().showFootnotePopup(link, item, contents);
	}

	protected void showReference(int index, Contents contents) {
		createPopup().showFootnotePopup("R-" + index, null, contents);
	}

	protected void showGlossary(int index) {
		createPopup().showFootnotePopup("G-" + index, null, null);
	}

	protected void showPicture(int index, Contents contents) {
		String path = contents.getCaption(index);
		ImageViewerDialog.newInstance(path).show(getSupportFragmentManager(), "image");
	}

	protected void showContentsScreen(String screenId) {
		ContentsDialog.newInstance(getActionBarHeight() + getStatusBarHeight(), screenId).show(getSupportFragmentManager(), "contents");
	}

	protected void onVerseClicked(int verse) {
		AudioFragment.attach(this).playVerse(verse);
	}

	protected void setupAudio() {
		AudioFragment.attach(this).setChapter(getDataLoader(), book, book.getReference(), book.getChapter());
	}

	@Override
	protected SharedPreferences getPreferences() {
		return getAppApplication().getPrefs();
	}

	@Override
	protected AudioFolderManager getDataLoader() {
		return ((ScriptureApplication) getAppApplication()).getDataLoader();
	}
}

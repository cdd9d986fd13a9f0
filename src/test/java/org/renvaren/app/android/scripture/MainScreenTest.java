/*
 * Starts the app's main activity under Robolectric on the sample project and checks the reading
 * screen's view pager: the page count, the page and title each swipe brings, the reversed order
 * for right-to-left text, the font in the page HTML and the menu, and the screens sent as
 * analytics hits. Helpers read the HTML last loaded into the current page's web view and move the
 * pager, running the main looper so that posted work ends before any assertion.
 */
package org.renvaren.app.android.scripture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.MenuItem;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvaren.app.android.common.components.CustomTypefaceSpan;
import org.renvaren.app.lib.scripture.Book;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import com.b.a.a.b.a_2;
import com.valbelio.haj.baybel.AppMainActivity;
import com.valbelio.haj.baybel.AppStart;

/**
 * The main screen on the sample project: reading and swiping, fonts, analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private ScriptureMainActivity main;
	private ViewPager pager;
	private Book book;

	@Before
	public void setUp() {
		main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		pager = (ViewPager) main.findViewById(R.id.viewPager);
		book = (Book) main.getAppApplication().getScriptureApp();
	}

	/**
	 * Gives the data of the last loadDataWithBaseURL call on the current page's web view, that is,
	 * the HTML of the page on screen.
	 */
	private String pageHtml() {
		return shadowOf(main.getAdapter().getCurrentFragment().getWebView()).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Jumps without smooth scrolling, then runs the main looper's queued tasks so that the title
	 * and the page loaded for the new item are in place.
	 */
	private void swipeTo(int page) {
		pager.setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void swipingMovesThroughChaptersIntroductionsAndBooks() {
		// Ruth: introduction, 1, 2; 3 John: 1; Glossary: 1
		assertEquals(5, main.getAdapter().getCount());
		// By index the pages are 0 Ruth's introduction, 1 Ruth 1, 2 Ruth 2, 3 3 John 1 and 4
		// Glossary 1, so the screen opens on Ruth 1.
		assertEquals(1, pager.getCurrentItem());
		// the emulated screen is upright
		assertFalse(main.isLandscape());
		swipeTo(2);
		assertEquals("Ruth 2", main.getTitleView().getText().toString());
		assertTrue(AppStart.pageText(pageHtml()).contains("Ruth gleans in the field of Boaz"));
		swipeTo(3);
		assertEquals("3 John 1", main.getTitleView().getText().toString());
		assertEquals("3JN", book.getReference().getId());
		assertTrue(AppStart.pageText(pageHtml()).contains("The elder unto the wellbeloved Gaius"));
		swipeTo(0);
		assertEquals("Ruth", main.getTitleView().getText().toString());
		assertTrue(AppStart.pageText(pageHtml()).contains("The book of Ruth tells how"));
	}

	@Test
	public void withoutBookSwipingThePagesAreTheBooksOwn() {
		// With this setting off, the pager holds only the shown book's pages: one for 3 John, then
		// three for Ruth after the link, with chapter 2 at index 2.
		book.getSettings().loadSetting("book-swipe-between-books", "false");
		main.showChapter(book.getFirstCollection().getBook("3JN"), 1);
		assertEquals(1, main.getAdapter().getCount());
		main.onLinkClicked("R-RUT.2");
		assertEquals(3, main.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		assertEquals("Ruth 2", main.getTitleView().getText().toString());
	}

	@Test
	public void rightToLeftProjectsRunTheBooksBackwards() {
		book.getSettings().getStyles().findSelector("body").setProperty("direction", "rtl");
		main.showChapter(book.getFirstCollection().getBook("3JN"), 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Glossary, 3 John, Ruth 2, Ruth 1, Ruth's introduction
		assertEquals(1, pager.getCurrentItem());
		assertEquals("3JN", main.getAdapter().getCurrentFragment().getReference().getId());
		main.showChapter(book.getFirstCollection().getBook("RUT"), 2);
		shadowOf(Looper.getMainLooper()).idle();
		// Reversed, Ruth 2 stays at index 2 and Ruth's introduction moves to index 4.
		assertEquals(2, pager.getCurrentItem());
		assertEquals("Ruth 2", main.getTitleView().getText().toString());
		swipeTo(4);
		assertEquals("Ruth", main.getTitleView().getText().toString());
	}

	@Test
	public void projectFontIsAppliedToPageAndMenu() throws Exception {
		String html = pageHtml();
		assertTrue(html.contains("font-family: font1;"));
		assertTrue(html.contains("src: url('DejaVuSerifCondensed.ttf');"));
		// the page's base is the assets folder
		main.getAssets().open("DejaVuSerifCondensed.ttf").close();

		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		MenuItem about = menu.findItem(R.id.menu_about);
		assertEquals("About this app", about.getTitle().toString());
		// Exactly one CustomTypefaceSpan overlaps the first character of the menu title, so the
		// project font reaches the menu as well.
		CustomTypefaceSpan[] spans = ((Spanned) about.getTitle()).getSpans(0, 1, CustomTypefaceSpan.class);
		assertEquals(1, spans.length);
		assertNotNull(main.getTitleView().getTypeface());
	}

	@Test
	public void screensShownAreSentWithTheTrackingId() throws Exception {
		List<Map<String, String>> hits = a_2.a(main).a("sample-tracking-id").getHits();
		// Emptied first, so that only hits sent after the restart below are counted.
		hits.clear();
		main = AppStart.start();
		// Found again, because the earlier pager belongs to the activity that was replaced.
		pager = (ViewPager) main.findViewById(R.id.viewPager);
		swipeTo(4);
		// From Ruth 1, a jump straight to index 4 gives three hits, named Intro, RUT 1 and GLO 1
		// in that order; Ruth 2 and 3 John 1 are passed over and send none. Each hit keeps the
		// screen name in cd and the tracking id in tid.
		assertEquals(3, hits.size());
		assertEquals("Intro", hits.get(0).get("cd"));
		assertEquals("RUT 1", hits.get(1).get("cd"));
		assertEquals("sample-tracking-id", hits.get(1).get("tid"));
		assertEquals("GLO 1", hits.get(2).get("cd"));
	}
}

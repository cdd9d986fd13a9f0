package org.renvaren.app.android.scripture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvaren.app.android.scripture.search.VerseSearch;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import com.valbelio.haj.baybel.AppMainActivity;

/**
 * Rules the popups rest on: the intro button, the touch highlight, the theme already chosen, and
 * what the search counts as a verse's text.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupRulesTest {
	private ScriptureMainActivity main;
	private Book book;

	@Before
	public void setUp() {
		main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		book = (Book) main.getAppApplication().getScriptureApp();
	}

	private List<TextView> popupButtons() {
		return PopupsTest.buttons(PopupsTest.latestPopup(), new ArrayList<TextView>());
	}

	@Test
	public void introductionButtonOpensTheBooksIntroduction() {
		main.onBookSelected(0);
		PopupsTest.button(popupButtons(), "Introduction").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ruth", main.getTitleView().getText().toString());
		assertEquals(book.getReference().getDefaultChapter(), book.getChapter());
	}

	@Test
	public void touchHighlightGivesEachButtonItsOwnColourBack() {
		main.getTitleView().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView ruth = PopupsTest.button(popupButtons(), "Ru");
		int own = ((ColorDrawable) ruth.getBackground()).getColor();
		int[] at = new int[2];
		ruth.getLocationOnScreen(at);
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0);
		ruth.dispatchTouchEvent(down);
		assertEquals(Color.parseColor("#a3a38e"), ((ColorDrawable) ruth.getBackground()).getColor());
		ruth.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
		assertEquals(own, ((ColorDrawable) ruth.getBackground()).getColor());
	}

	@Test
	public void tappingTheThemeInUseOnlyClosesThePopup() {
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_text_size));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView normal = popupButtons().get(0);
		assertEquals("Normal", normal.getTag());
		normal.performClick();
		assertFalse(popup.isShowing());
		assertFalse(main.getPreferences().contains("color-theme"));
	}

	@Test
	public void searchReadsVerseTextWithItsPoetryLinesButNoNotesOrHeadings() {
		// a poetry line continues verse 16; the match is shown in bold
		assertEquals(1, VerseSearch.search(book, "WHITHER", false, true));
		assertEquals("RUT", book.getRefTexts().get(0).getRef().getBook());
		assertEquals(16, book.getRefTexts().get(0).getRef().getStartVerse());
		assertTrue(book.getRefTexts().get(0).getText().contains("for <b>whither</b> thou goest"));
		// only in a footnote, a cross reference or a heading
		assertEquals(0, VerseSearch.search(book, "Ephrathah", false, true));
		assertEquals(0, VerseSearch.search(book, "Judg 2:16", false, true));
		assertEquals(0, VerseSearch.search(book, "Naomi goes", false, true));
		// the glossary word is found in its verses, without its markup
		assertEquals(3, VerseSearch.search(book, "moab", false, true));
	}

	@Test
	public void searchMatchesWholeWordsAndAccentsAsAsked() {
		// whole words: "Moabitess" is no match for "moab"
		assertEquals(2, VerseSearch.search(book, "moab", true, true));
		assertEquals(1, VerseSearch.search(book, "love", true, true));
		assertTrue(book.getRefTexts().get(0).getText().contains("wellbeloved Gaius, whom I <b>love</b> in"));
		// without matching accents, the project's list of accents is dropped or replaced in the
		// text and in the word; the bold covers the word as the text has it
		List<Marker> markers = book.getFirstCollection().getBook("3JN").getChapters().get(0).getMarkers();
		Marker verse = markers.get(markers.size() - 1);
		assertEquals("4", verse.getValue());
		verse.appendText("Jose\u0301 and Jos\u00e9 greet thee.");
		assertEquals(1, VerseSearch.search(book, "jose", true, false));
		assertTrue(book.getRefTexts().get(0).getText().contains("<b>Jose\u0301</b> and <b>Jos\u00e9</b> greet"));
		assertEquals(1, VerseSearch.search(book, "G\u00e1ius", true, false));
		assertEquals(0, VerseSearch.search(book, "jose", true, true));
		assertEquals(0, VerseSearch.search(book, "G\u00e1ius", true, true));
	}
}

/*
 * Starts the main activity on the sample project and drives its popups by tapping views and links,
 * then checks the buttons, titles and HTML that each popup shows and where the reading screen ends
 * up. Static helpers find the popup window that is showing, gather its SelectableTextView buttons
 * in view order and pick one by its text; PopupRulesTest calls them too. Page links are tapped by
 * handing their address to the page's web view client, and note popups are read from the fragment
 * tagged popup.
 */
package org.renvaren.app.android.scripture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.ListPreference;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvaren.app.android.common.components.SelectableTextView;
import org.renvaren.app.android.scripture.fragment.FootnoteFragment;
import org.renvaren.app.android.scripture.settings.SettingsActivity;
import org.renvaren.app.lib.scripture.Book;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import com.valbelio.haj.baybel.AppMainActivity;
import com.valbelio.haj.baybel.AppStart;

/**
 * The popups of the main screen on the sample project: book and chapter, footnotes and cross
 * references, text size and theme, settings, glossary and reference links.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
	private ScriptureMainActivity main;
	private Book book;

	@Before
	public void setUp() {
		main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		book = (Book) main.getAppApplication().getScriptureApp();
	}

	/**
	 * Fails at once unless the latest popup window is still showing, so a test never reads the
	 * buttons of a popup that has already closed.
	 */
	static View latestPopup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	/**
	 * Walks the view tree depth first, adding each SelectableTextView before its children, so
	 * buttons come in layout order; found is filled in place and returned, and passing a new list
	 * on each call keeps out the buttons of earlier popups.
	 */
	static List<TextView> buttons(View view, List<TextView> found) {
		if (view instanceof SelectableTextView)
			found.add((TextView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				buttons(((ViewGroup) view).getChildAt(i), found);
		return found;
	}

	/**
	 * Returns the first button whose text matches exactly; when there is none, the AssertionError
	 * names the missing text so the test fails plainly.
	 */
	static TextView button(List<TextView> buttons, String text) {
		for (TextView button : buttons)
			if (button.getText().toString().equals(text))
				return button;
		throw new AssertionError("no button " + text);
	}

	private List<String> texts(List<TextView> buttons) {
		List<String> texts = new ArrayList<>();
		for (TextView button : buttons)
			texts.add(button.getText().toString());
		return texts;
	}

	private String pageHtml() {
		return shadowOf(main.getAdapter().getCurrentFragment().getWebView()).getLastLoadDataWithBaseURL().data;
	}

	/** Taps a link in the page shown, as the page's web view client hands it on. */
	private void tapPageLink(String link) {
		// Checks first that the link is really in the page, so a test cannot pass by tapping a
		// link that is not shown.
		assertTrue(pageHtml().contains("href=\"" + link + "\""));
		WebView page = main.getAdapter().getCurrentFragment().getWebView();
		// The web view client gets the link as the address the page would ask for, resolved
		// against the asset folder.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/" + link);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private WebView popupPage() {
		// Each footnote, cross reference, glossary or reference popup is a fragment added under
		// the tag popup, and its view is a WebView.
		Fragment popup = main.getSupportFragmentManager().findFragmentByTag("popup");
		return (WebView) popup.getView();
	}

	@Test
	public void bookButtonChoosesBookThenChapter() {
		main.getTitleView().performClick();
		// the project asks for a grid of abbreviations
		assertEquals("[Ru, 3Jn, Glo]", texts(buttons(latestPopup(), new ArrayList<TextView>())).toString());
		// with the group titles of the books' groups
		ArrayList<View> titles = new ArrayList<>();
		latestPopup().findViewsWithText(titles, "Old Testament", View.FIND_VIEWS_WITH_TEXT);
		latestPopup().findViewsWithText(titles, "New Testament", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(2, titles.size());
		// each book in the colour that the configuration names for it, the glossary in the default
		List<TextView> books = buttons(latestPopup(), new ArrayList<TextView>());
		assertEquals(Color.parseColor("#f0dca0"), ((SelectableTextView) button(books, "Ru")).getBackColor());
		assertEquals(Color.parseColor("#b0d8f0"), ((SelectableTextView) button(books, "3Jn")).getBackColor());
		assertEquals(Color.parseColor("#dddded"), ((SelectableTextView) button(books, "Glo")).getBackColor());
		// Tapping a book replaces the book grid with that book's chapter popup, which latestPopup
		// then returns.
		button(books, "Ru").performClick();

		List<TextView> chapters = buttons(latestPopup(), new ArrayList<TextView>());
		assertEquals("[Introduction, 1, 2]", texts(chapters).toString());
		button(chapters, "2").performClick();
		// The chosen chapter is shown only after the main looper's queued work has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ruth 2", main.getTitleView().getText().toString());
		assertTrue(pageHtml().contains("Ruth gleans in the field of Boaz"));

		main.getTitleView().performClick();
		button(buttons(latestPopup(), new ArrayList<TextView>()), "3Jn").performClick();
		button(buttons(latestPopup(), new ArrayList<TextView>()), "1").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3 John 1", main.getTitleView().getText().toString());
	}

	@Test
	public void footnoteAndCrossReferenceLinksOpenTheirText() {
		tapPageLink("F-0");
		String footnote = shadowOf(popupPage()).getLastLoadDataWithBaseURL().data;
		assertTrue(footnote.contains("people of Ephrathah"));

		tapPageLink("X-0");
		// one note popup at a time
		int popups = 0;
		// Counts the FootnoteFragment instances held by the fragment manager; exactly one after
		// two taps means the cross reference replaced the footnote popup.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments())
			popups += (fragment instanceof FootnoteFragment) ? 1 : 0;
		assertEquals(1, popups);
		String crossref = shadowOf(popupPage()).getLastLoadDataWithBaseURL().data;
		assertTrue(crossref.contains("Judg 2:16"));
		assertFalse(crossref.contains("Ephrathah"));
	}

	@Test
	public void glossaryAndReferenceLinksShowEntryAndVerses() {
		tapPageLink("G-0");
		assertTrue(shadowOf(popupPage()).getLastLoadDataWithBaseURL().data.contains("A country east of the Dead Sea"));

		// the reference in Ruth's introduction
		main.showChapter(book.getReference(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		tapPageLink("R-0");
		String verses = AppStart.pageText(shadowOf(popupPage()).getLastLoadDataWithBaseURL().data);
		assertTrue(verses.contains("Intreat me not to leave thee"));
		// Only the referenced text is shown; text outside the reference is left out.
		assertFalse(verses.contains("Where thou diest"));
	}

	@Test
	public void linksOfOnePageOpenInTurnAndPopupLinksTheirOwn() {
		tapPageLink("G-0");
		// the glossary entry's reference opens from the glossary popup
		WebView glossary = popupPage();
		assertTrue(shadowOf(glossary).getLastLoadDataWithBaseURL().data.contains("href=\"R-0\""));
		// The link goes to the glossary popup's own web view client rather than the page's, so the
		// popup opens the links in its own content.
		shadowOf(glossary).getWebViewClient().shouldOverrideUrlLoading(glossary, "file:///android_asset/R-0");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppStart.pageText(shadowOf(popupPage()).getLastLoadDataWithBaseURL().data).contains("Intreat me not"));
		// the page's own links still open theirs
		tapPageLink("F-0");
		assertTrue(shadowOf(popupPage()).getLastLoadDataWithBaseURL().data.contains("people of Ephrathah"));
		tapPageLink("X-0");
		assertTrue(shadowOf(popupPage()).getLastLoadDataWithBaseURL().data.contains("Judg 2:16"));
		tapPageLink("F-0");
		assertTrue(shadowOf(popupPage()).getLastLoadDataWithBaseURL().data.contains("people of Ephrathah"));
	}

	@Test
	public void textSizeAndThemeChangeThePageAndAreKept() {
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_text_size));
		View popup = latestPopup();
		SeekBar seekBar = (SeekBar) popup.findViewById(R.id.seekBar1);
		// levels 10..60, the project's 18 px
		assertEquals(50, seekBar.getMax());
		assertEquals(8, seekBar.getProgress());
		seekBar.setProgress(14);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pageHtml().contains("font-size: 24px"));

		List<TextView> themes = buttons(popup, new ArrayList<TextView>());
		// The popup holds three theme buttons; the second is Sepia, and its colour then shows up
		// in the page's HTML.
		assertEquals(3, themes.size());
		themes.get(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Sepia", book.getSettings().getColorTheme());
		assertTrue(pageHtml().contains("#603020"));

		// a restart loads the project afresh; the main screen takes the choices back
		book.getSettings().setTextSize(18);
		book.getSettings().setColorTheme("Normal");
		main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		assertTrue(pageHtml().contains("font-size: 24px"));
		assertTrue(pageHtml().contains("#603020"));
	}

	@Test
	public void settingsChoiceOfListOrGridIsKeptAndFollowed() {
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		ListPreference choice = (ListPreference) settings.findPreference("book-select");
		assertEquals("Book selection", choice.getTitle().toString());
		// with nothing chosen yet the screen starts on its first entry, the list of names
		assertEquals("list", choice.getValue());
		// With list chosen, the title popup of the running main screen shows full book names.
		main.getTitleView().performClick();
		assertEquals("[Ruth, 3 John, Glossary]", texts(buttons(latestPopup(), new ArrayList<TextView>())).toString());

		choice.setValue("grid");
		// Rebuilding the settings screen reads grid back, so the choice was stored; the same main
		// screen then shows abbreviations without a restart.
		settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		assertEquals("grid", ((ListPreference) settings.findPreference("book-select")).getValue());
		main.getTitleView().performClick();
		assertEquals("[Ru, 3Jn, Glo]", texts(buttons(latestPopup(), new ArrayList<TextView>())).toString());
	}
}

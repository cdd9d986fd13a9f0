/*
 * Robolectric tests of the main screen's dialogs on the sample project. setUp builds a fresh main
 * activity for each test and holds it as a ScriptureMainActivity. Dialog fragments are found by
 * tag after idling the main looper; alert dialogs are read through ShadowAlertDialog. Pages are
 * checked through the data of the web view's last loadDataWithBaseURL, and links are followed by
 * calling the web view client's shouldOverrideUrlLoading directly, as a tap would. The search
 * helper fills in the search input and returns whichever alert comes next.
 */
package org.renvaren.app.android.scripture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvaren.app.android.common.ViewIds;
import org.renvaren.app.android.common.components.CustomImageView;
import org.renvaren.app.android.common.components.CustomKenBurnsView;
import org.renvaren.app.android.common.components.OnScreenTapListener;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import com.valbelio.haj.baybel.AppMainActivity;

/**
 * The dialogs of the main screen on the sample project: about, pictures, search and the contents
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private ScriptureMainActivity main;

	@Before
	public void setUp() {
		main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
	}

	/**
	 * Idling first lets pending fragment transactions complete. The result is null when no
	 * fragment has the tag, which the tests use to check that a dialog has closed.
	 */
	private View dialogView(String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		Fragment dialog = main.getSupportFragmentManager().findFragmentByTag(tag);
		return dialog != null ? dialog.getView() : null;
	}

	private static String loaded(WebView webView) {
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aboutShowsTheProjectsAboutTextAndCloses() {
		// The menu handler is called directly with a stand-alone RoboMenuItem, without going
		// through an options menu.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
		View about = dialogView("about");
		WebView webView = (WebView) about.findViewById(ViewIds.webView);
		assertTrue(loaded(webView).contains("Ruth and 3 John from the King James Version"));

		// An outside link is not opened in the dialog; it is handed on as an ACTION_VIEW intent,
		// which shows up as the next started activity.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/");
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.org/", browser.getDataString());

		TextView close = (TextView) about.findViewById(ViewIds.btnOK);
		assertEquals("Close", close.getText().toString());
		close.performClick();
		assertNull(dialogView("about"));
	}

	@Test
	public void pictureLinkOpensTheImageViewer() {
		// Idling between the two links lets the move to Ruth 2 finish before the picture link is
		// handled.
		main.onLinkClicked("R-RUT.2");
		shadowOf(Looper.getMainLooper()).idle();
		main.onLinkClicked("I-0");
		ImageView image = (ImageView) dialogView("image").findViewById(ViewIds.imgView);
		assertNotNull(image.getDrawable());
	}

	@Test
	public void tapsOnImageViewsReachTheirListeners() {
		// The list is final so the anonymous listener can add to it; its order shows which view
		// fired first.
		final List<View> tapped = new ArrayList<>();
		OnScreenTapListener listener = new OnScreenTapListener() {
			@Override
			public void onScreenTap(View view) {
				tapped.add(view);
			}
		};
		CustomImageView imageView = new CustomImageView(main, null);
		imageView.setOnScreenTapListener(listener);
		CustomKenBurnsView kenBurnsView = new CustomKenBurnsView(main, null);
		kenBurnsView.setOnScreenTapListener(listener);
		for (View view : new View[] { imageView, kenBurnsView }) {
			// A DOWN and an UP at the same point, 50 ms apart and sharing one down time, make a
			// quick tap for each view.
			long now = SystemClock.uptimeMillis();
			view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
			view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		}
		assertEquals(2, tapped.size());
		assertEquals(imageView, tapped.get(0));
		assertEquals(kenBurnsView, tapped.get(1));
	}

	/**
	 * The input is an alert whose layout holds the text field at child 0 and the whole-words box
	 * at child 1. Pressing the positive button and idling replaces it with a results list or a
	 * message, and that dialog is returned.
	 */
	private AlertDialog search(String word, boolean wholeWords) {
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout layout = (LinearLayout) shadowOf(input).getView();
		((EditText) layout.getChildAt(0)).setText(word);
		// the project shows "Match whole words", ticked, and hides "Match accents and tones"
		assertEquals(2, layout.getChildCount());
		CheckBox wholeWordsBox = (CheckBox) layout.getChildAt(1);
		assertEquals("Match whole words", wholeWordsBox.getText().toString());
		assertTrue(wholeWordsBox.isChecked());
		wholeWordsBox.setChecked(wholeWords);
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void searchListsTheVersesAndOpensTheirChapter() {
		// The lowercase "boaz" still finds the verses. Row 1 of the two results is Ruth 2:3, with
		// the verse text as its context.
		AlertDialog results = search("boaz", true);
		assertEquals("Found: 2", shadowOf(results).getTitle().toString());
		ListView list = (ListView) shadowOf(results).getView();
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Ruth 2:3", ((TextView) row.findViewById(R.id.item_reference)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.item_context)).getText().toString().contains("belonging unto Boaz"));

		// Clicking a result opens its chapter, as the new title shows.
		list.performItemClick(row, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ruth 2", main.getTitleView().getText().toString());

		AlertDialog none = search("Jerusalem", true);
		// When nothing is found, the dialog shows a message instead of a list.
		assertEquals("No matches found", shadowOf(none).getMessage().toString());

		// "love" as a whole word, then also in "wellbeloved" and "Beloved"
		assertEquals("Found: 1", shadowOf(search("love", true)).getTitle().toString());
		assertEquals("Found: 2", shadowOf(search("love", false)).getTitle().toString());
	}

	@Test
	public void contentsScreenOpensTheReader() {
		// the sample project has a contents file, so the main screen opens on its first screen
		WebView webView = (WebView) dialogView("contents").findViewById(ViewIds.webView);
		String html = loaded(webView);
		assertTrue(html.contains("Ruth in the field"));
		// Contents links use the same reference form as verse links: book id, chapter and verse.
		assertTrue(html.contains("href=\"R-RUT.2.3\""));

		// Following the link moves the reader to Ruth 2 and closes the contents dialog.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///android_asset/R-RUT.2.3");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ruth 2", main.getTitleView().getText().toString());
		assertNull(dialogView("contents"));

		// a book whose id begins with a digit
		main.showContentsScreen(null);
		webView = (WebView) dialogView("contents").findViewById(ViewIds.webView);
		// The title shows that the id 3JN resolved to its book and chapter 1.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///android_asset/R-3JN.1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3 John 1", main.getTitleView().getText().toString());
	}
}

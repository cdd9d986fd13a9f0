package com.valbelio.haj.baybel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvaren.app.android.common.BaseApplication;
import org.renvaren.app.android.scripture.ScriptureMainActivity;
import org.renvaren.app.lib.common.util.Platform;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the app as Android does, from the manifest's launcher intent, lets the
 * splash pass and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** The text of an HTML page, without its head. */
	public static String pageText(String html) {
		return Html.fromHtml(html.substring(html.indexOf("<body"))).toString().trim();
	}

	/** Starts the launcher activity and returns the main screen that the intro screen opens. */
	public static ScriptureMainActivity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity intro = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		// the project's splash picture shows in the Ken Burns view
		ImageView picture = (ImageView) intro.findViewById(R.id.splashImage);
		assertTrue(picture.getVisibility() == View.VISIBLE && picture.getDrawable() != null);
		int splash = ((BaseApplication) app).getScriptureApp().getModel().getSplashDuration(Platform.ANDROID);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splash));
		Intent next = shadowOf(intro).getNextStartedActivity();
		return (ScriptureMainActivity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
	}

	@Test
	public void startShowsFirstChapter() throws Exception {
		ScriptureMainActivity main = start();
		String html = shadowOf(main.getAdapter().getCurrentFragment().getWebView()).getLastLoadDataWithBaseURL().data;
		String text = pageText(html);
		System.out.println("Title: " + main.getTitle());
		System.out.println("Book and chapter: " + main.getTitleView().getText());
		System.out.println(text);

		assertEquals(AppMainActivity.class, main.getClass());
		assertEquals("Ruth 1", main.getTitleView().getText().toString());
		assertTrue(text.contains("Now it came to pass in the days when the judges ruled"));
	}
}

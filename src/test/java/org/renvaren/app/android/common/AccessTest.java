/*
 * Robolectric tests of how the app grants or refuses access at launch, and of its trial period.
 * Each test first calls configure, which parses one of the test's XML files into the project the
 * app has already loaded. Then start launches the intro screen with a chosen device IMEI, and
 * mainScreenOpened runs the splash delay and reports whether the main screen was started. Dialogs
 * are driven through submit, latestMessage and pressOk. The app field and its preferences are
 * shared by every start within a test, so a code saved or a date written by one start is seen by
 * the next.
 */
package org.renvaren.app.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvaren.app.android.scripture.R;
import org.renvaren.app.lib.common.util.Platform;
import org.renvaren.app.lib.parse2.ParserLauncher;
import org.renvaren.app.lib.scripture.Book;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import com.valbelio.haj.baybel.AppIntroActivity;
import com.valbelio.haj.baybel.AppMainActivity;

/**
 * Access (registered devices, access code), the access code generator and the trial, each on the
 * sample project read together with a security or expiry section of the test's own
 * (src/test/resources/access).
 */
@RunWith(RobolectricTestRunner.class)
public class AccessTest {
	/** the device registered in restricted.xml and code.xml */
	static final String PHONE = "350000000000001";
	/**
	 * A device id that is not registered: restricted.xml refuses it, and code.xml asks it for an
	 * access code.
	 */
	static final String OTHER = "350000000000002";

	/**
	 * Set in setUp from Robolectric's application; the cast gives access to getScriptureApp and
	 * getPrefs.
	 */
	private BaseApplication app;

	@Before
	public void setUp() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** Reads a configuration of the test's own over the project the app has loaded. */
	private void configure(String name) {
		// The parser writes into the app's live project, so settings from the resource are added
		// on top of the sample project; parse must return true or the test stops here.
		ParserLauncher parser = new ParserLauncher();
		parser.setBook((Book) app.getScriptureApp());
		parser.setInput(AccessTest.class.getResourceAsStream("/access/" + name));
		assertTrue(parser.parse());
		// the expiry message file, through the app's loader, from the test's resources
		new AudioFolderManager(app, app.getScriptureApp()) {
			@Override
			public StringBuilder openResource(String file, boolean decoded) {
				// The delimiter \A matches only at the start of input, so next() returns the whole
				// resource as one token; the decoded flag is ignored.
				return new StringBuilder(new Scanner(AccessTest.class.getResourceAsStream("/access/" + file), "UTF-8")
						.useDelimiter("\\A").next());
			}
		}.resolveSettingFolder();
	}

	/** Starts the app from the launcher on a device with the given IMEI. */
	private AppIntroActivity start(String imei) {
		// The id is set before the activity is built because the access check runs during setup; a
		// null id leaves no IMEI, which serialNumberServesWhenThereIsNoImei relies on.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() runs create, start and resume, so any dialog shown at launch already exists when
		// this returns.
		return Robolectric.buildActivity(AppIntroActivity.class, launch).setup().get();
	}

	/** Lets the splash pass; the intent of the main screen, if the intro screen opens it. */
	private Intent mainScreenOpened(Activity intro) {
		// idleFor runs the tasks posted on the main looper within the splash time, including the
		// switch to the next screen.
		int splash = app.getScriptureApp().getModel().getSplashDuration(Platform.ANDROID);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splash));
		Intent next = shadowOf(intro).getNextStartedActivity();
		// Null both when nothing was started and when a different screen was started; only the
		// class name is compared.
		return (next != null && next.getComponent().getClassName().equals(AppMainActivity.class.getName())) ? next : null;
	}

	/** Submits the HTML form of an access dialog, as its web view hands the form's URL on. */
	static void submit(Fragment dialog, String query) {
		// The form's URL is built by hand and passed straight to the web view client, as the
		// page's submit would pass it; idling afterwards runs the work the dialog posts, so its
		// result or alert exists on return.
		WebView web = (WebView) dialog.getView().findViewById(ViewIds.webView);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/?" + query);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String latestMessage() {
		// Reads the most recent alert dialog, whichever screen opened it; trimming makes the
		// equality checks ignore surrounding whitespace.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim();
	}

	static void pressOk() {
		// Idling after the click lets the dialog's handler finish, for example finishing the intro
		// screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The same configuration denies OTHER and, with a fresh intro screen, lets PHONE reach the
	 * main screen.
	 */
	@Test
	public void registeredDevicesOnly() {
		configure("restricted.xml");
		AppIntroActivity intro = start(OTHER);
		assertEquals("Permission denied", latestMessage());
		pressOk();
		assertTrue(intro.isFinishing());
		assertNull(mainScreenOpened(intro));

		assertNotNull(mainScreenOpened(start(PHONE)));
	}

	/**
	 * A wrong code leaves the dialog open and the main screen closed. A right code closes the
	 * dialog, is saved under "access-code" and opens the main screen. A later start on the same
	 * device finds the saved code and asks nothing.
	 */
	@Test
	public void accessCodeAskedUntilRightThenSavedAndNotAskedAgain() {
		configure("code.xml");
		AppIntroActivity intro = start(OTHER);
		Fragment dialog = intro.getSupportFragmentManager().findFragmentByTag("code");
		WebView page = (WebView) dialog.getView().findViewById(ViewIds.webView);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Ask for the code of device " + OTHER + "."));
		submit(dialog, "code=00000000");
		assertEquals("Code incorrect", latestMessage());
		assertTrue(dialog.isAdded());
		assertNull(mainScreenOpened(intro));

		// The expected code comes from the app's own generator, so the test does not depend on how
		// codes are computed.
		String code = ((BaseActivity) intro).computeAccessCode(OTHER);
		submit(dialog, "code=" + code);
		assertFalse(dialog.isAdded());
		assertEquals(code, app.getPrefs().getString("access-code", ""));
		assertNotNull(mainScreenOpened(intro));

		AppIntroActivity next = start(OTHER);
		assertNull(next.getSupportFragmentManager().findFragmentByTag("code"));
		assertNotNull(mainScreenOpened(next));
	}

	/**
	 * The code shown is four pairs of digits separated by spaces. Sent in form encoding, for
	 * example "12 34 56 78" becomes "12+34+56+78", so the device must accept the code with its
	 * spaces.
	 */
	@Test
	public void generatedCodeIsTheCodeThatDeviceAccepts() {
		configure("code.xml");
		// the registered device is not asked, and its menu generates codes
		Intent main = mainScreenOpened(start(PHONE));
		Activity reader = Robolectric.buildActivity(AppMainActivity.class, main).setup().get();
		shadowOf(reader).clickMenuItem(R.id.menu_access_code);
		shadowOf(Looper.getMainLooper()).idle();
		submit(((AppMainActivity) reader).getSupportFragmentManager().findFragmentByTag("generate"), "id=" + OTHER);
		String shown = latestMessage();
		assertTrue(shown, shown.matches("\\d\\d \\d\\d \\d\\d \\d\\d"));

		// typed as shown on the other device
		AppIntroActivity intro = start(OTHER);
		submit(intro.getSupportFragmentManager().findFragmentByTag("code"), "code=" + shown.replace(' ', '+'));
		assertNotNull(mainScreenOpened(intro));
	}

	/**
	 * The first start passes. Writing a start date 30 days back, in the yyyy-MM-dd form, then
	 * makes the next start report expiry; this holds only while trial.xml allows fewer than 30
	 * days.
	 */
	@Test
	public void trialRunsUntilItsDaysHavePassed() {
		configure("trial.xml");
		assertNotNull(mainScreenOpened(start(PHONE)));

		// the first start was 30 days ago
		Calendar first = Calendar.getInstance();
		first.add(Calendar.DAY_OF_MONTH, -30);
		app.getPrefs().edit().putString("start-date", new SimpleDateFormat("yyyy-MM-dd").format(first.getTime())).commit();
		AppIntroActivity intro = start(PHONE);
		assertEquals("This trial has expired.", latestMessage());
		pressOk();
		assertTrue(intro.isFinishing());
		assertNull(mainScreenOpened(intro));
	}

	// rules and branches the tests above rest on

	@Test
	public void closingTheCodeDialogClosesTheApp() {
		// Clicking the dialog's btnOK closes it without a code; the app finishes and nothing is
		// saved under "access-code".
		configure("code.xml");
		AppIntroActivity intro = start(OTHER);
		Fragment dialog = intro.getSupportFragmentManager().findFragmentByTag("code");
		dialog.getView().findViewById(ViewIds.btnOK).performClick();
		assertTrue(intro.isFinishing());
		assertEquals("", app.getPrefs().getString("access-code", ""));
	}

	/**
	 * Build.SERIAL is a static field changed by reflection, so the finally block restores it to
	 * keep other tests from seeing it. TAB0001 must be registered in restricted.xml and TAB0002
	 * must not.
	 */
	@Test
	public void serialNumberServesWhenThereIsNoImei() {
		configure("restricted.xml");
		try {
			ReflectionHelpers.setStaticField(Build.class, "SERIAL", "TAB0001");
			assertNotNull(mainScreenOpened(start(null)));
			ReflectionHelpers.setStaticField(Build.class, "SERIAL", "TAB0002");
			start(null);
			assertEquals("Permission denied", latestMessage());
		} finally {
			ReflectionHelpers.setStaticField(Build.class, "SERIAL", Build.UNKNOWN);
		}
	}

	/**
	 * The same activity is reused after key.xml is read, so computeAccessCode uses the
	 * configuration current at call time. The length falls from 8 to 6, and the shorter code is
	 * not a prefix of the longer one, so the key changes the digits as well.
	 */
	@Test
	public void codeDependsOnDeviceKeyAndLength() {
		configure("code.xml");
		BaseActivity intro = start(PHONE);
		String code = intro.computeAccessCode(OTHER);
		assertEquals(8, code.length());
		assertFalse(code.equals(intro.computeAccessCode(PHONE)));
		assertEquals(code, intro.computeAccessCode(" " + OTHER + " "));

		configure("key.xml");
		String keyed = intro.computeAccessCode(OTHER);
		assertEquals(6, keyed.length());
		assertFalse(code.startsWith(keyed));
	}

	/**
	 * OTHER gets in with a valid code, yet its menu opens no "generate" dialog.
	 */
	@Test
	public void generatorOnlyOnRegisteredDevice() {
		configure("code.xml");
		AppIntroActivity intro = start(OTHER);
		submit(intro.getSupportFragmentManager().findFragmentByTag("code"), "code=" + ((BaseActivity) intro).computeAccessCode(OTHER));
		AppMainActivity reader = Robolectric.buildActivity(AppMainActivity.class, mainScreenOpened(intro)).setup().get();
		shadowOf(reader).clickMenuItem(R.id.menu_access_code);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(reader.getSupportFragmentManager().findFragmentByTag("generate"));
	}

	/**
	 * trial-date.xml also reports expiry, but after OK the intro screen stays open and still
	 * starts the main screen.
	 */
	@Test
	public void expiredTrialGoesOnWhenNotToStop() {
		configure("trial-date.xml");
		AppIntroActivity intro = start(PHONE);
		assertEquals("This trial has expired.", latestMessage());
		pressOk();
		assertFalse(intro.isFinishing());
		assertNotNull(mainScreenOpened(intro));
	}
}

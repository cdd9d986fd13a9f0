/*
 * Runs the start-up screen. onCreate shows the first splash picture if the project lists one and
 * reports the screen. Unless an access code dialog is pending, it goes straight on to
 * onCodeAccepted. That method checks the trial and stops if the expiry message should close the
 * app. Otherwise it schedules SplashEndRunnable, which calls openMainScreen after the splash
 * duration to start the main activity and finish this one.
 */
package org.renvaren.app.android.scripture;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import org.renvaren.app.android.common.AudioFolderManager;
import org.renvaren.app.android.common.BaseActivity;
import org.renvaren.app.android.common.components.CustomKenBurnsView;
import org.renvaren.app.lib.common.AppModel;
import org.renvaren.app.lib.common.model.ItemList;
import org.renvaren.app.lib.common.util.Platform;

/**
 * The first screen: checks access, trial and fonts, shows the splash for its duration and then
 * opens the main screen.
 */
public class ScriptureIntroActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScriptureApp(getAppApplication().getScriptureApp());
		setContentView(R.layout.activity_intro);
		ItemList splash = getScriptureApp().getModel().getAssets().getItemList("splash");
		// A missing or empty splash list leaves the splash view as it was laid out.
		if (splash != null && !splash.isEmpty()) {
			showSplashImage(splash.get(0).getPath());
		}
		((ScriptureApplication) getAppApplication()).sendScreenName("Intro");

		// While the access code dialog is up, start-up goes on in onCodeAccepted
		if (checkAccessPermission()) {
			onCodeAccepted();
		}
	}

	@Override
	protected void onCodeAccepted() {
		AppModel model = getScriptureApp().getModel();
		checkTrialExpiry();
		if (model.isExpiryShown() && model.getOptions().shouldExitOnExpiry()) {
			// the expiry message closes the app
			return;
		}
		verifyLoaded();
		// The delay is the model's splash duration for Android. The runnable is posted to the
		// looper of the thread that created the Handler, here the UI thread.
		new Handler().postDelayed(new SplashEndRunnable(this), model.getSplashDuration(Platform.ANDROID));
	}

	private void showSplashImage(String path) {
		try {
			InputStream stream = getAssets().open(path);
			Drawable picture = Drawable.createFromStream(stream, path);
			// An IOException from opening or closing the asset skips the picture, and the splash
			// view stays hidden.
			stream.close();
			CustomKenBurnsView view = (CustomKenBurnsView) findViewById(R.id.splashImage);
			view.setImageDrawable(picture);
			view.setVisibility(View.VISIBLE);
		} catch (IOException e) {
			// no picture: the splash stays plain
		}
	}

	void openMainScreen() {
		// If the screen was left during the delay, the runnable still fires later. This check
		// keeps it from opening the main screen then.
		if (!isFinishing()) {
			startActivity(new Intent(this, getMainActivityClass()));
			finish();
		}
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

package org.renvaren.app.android.scripture;

/**
 * Opens the main screen once the splash duration has passed.
 */
class SplashEndRunnable implements Runnable {
	final ScriptureIntroActivity activity;

	SplashEndRunnable(ScriptureIntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.openMainScreen();
	}
}

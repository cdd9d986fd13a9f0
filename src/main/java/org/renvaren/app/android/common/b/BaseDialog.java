/*
 * DialogFragment base that keeps the attached activity from onAttach to onDetach. It gives
 * subclasses the application, a cached project, localized strings, messages through the host
 * BaseActivity, and a full-screen flag that subclasses read when sizing their window.
 */
package org.renvaren.app.android.common.b;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

import org.renvaren.app.android.common.BaseActivity;
import org.renvaren.app.android.common.BaseApplication;
import org.renvaren.app.lib.common.ProductBase;
import org.renvaren.app.lib.common.util.StringLocalizer;

public abstract class BaseDialog extends DialogFragment {
	public boolean getFullScreen() {
		return fullScreen;
	}

	private boolean fullScreen = false;

	protected ProductBase getProject() {
		// Fetched from the application on first use and then cached. A first call while detached
		// throws, because getAppContext then returns null.
		if (project == null)
			project = getAppContext().getScriptureApp();
		return project;
	}

	private ProductBase project = null; // cached

	protected BaseApplication getAppContext() {
		BaseApplication app = null;
		if (activity != null)
			app = (BaseApplication) activity.getApplicationContext();

		return app;
	}

	private Activity activity = null;

	@Override
	public void onAttach(Activity activityContext) {
		super.onAttach(activityContext);
		activity = activityContext;
	}

	protected void showMessage(String title, String message) {
		// The host activity must be a BaseActivity, or this cast fails.
		BaseActivity baseActivity = (BaseActivity) getActivity();
		baseActivity.showMessage(title, message);
	}

	protected String localize(String messageID) {
		return StringLocalizer.INSTANCE.getString(messageID);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}


}

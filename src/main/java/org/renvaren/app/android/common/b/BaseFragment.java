/*
 * Fragment base giving subclasses shared helpers around the attached activity: preferences and the
 * application object, a lazily fetched DownloadManager, network checks, localized strings,
 * download URLs, dialogs, a progress dialog and toasts. AudioDownloadTask drives its
 * progressDialog and uses getDownloadManager, localize and getAppContext.
 */
package org.renvaren.app.android.common.b;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.renvaren.app.android.common.AudioFolderManager;
import org.renvaren.app.android.common.BaseActivity;
import org.renvaren.app.android.common.BaseApplication;
import org.renvaren.app.android.common.FontManager;
import org.renvaren.app.android.common.components.ProgressDialog;
import org.renvaren.app.lib.common.ProductBase;
import org.renvaren.app.lib.common.model.DownloadItem;
import org.renvaren.app.lib.common.util.StringLocalizer;

/**
 * Base fragment that keeps its activity only between attach and detach. Helpers that use
 * activity return null or throw when called outside that window.
 */
public abstract class BaseFragment extends Fragment {
	protected Activity activity;
	/**
	 * Null until showProgressDialog creates it. AudioDownloadTask checks for null before showing,
	 * updating or dismissing it.
	 */
	protected ProgressDialog progressDialog;

	public BaseFragment() {
	}

	protected SharedPreferences getPreferences() {
		BaseApplication app = getAppContext();

		if (app != null)
			return app.getPrefs();
		return null;
	}

	private DownloadManager downloadManager = null;

	protected DownloadManager getDownloadManager() {
		// Fetched once and kept, so only the first call needs an attached activity.
		if (downloadManager == null)
			downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

		return downloadManager;
	}

	protected boolean isNetworkAvailable() {
		return AudioFolderManager.isNetworkAvailable(activity);
	}

	protected TextView createDialogTitle(AlertDialog.Builder builder, String text) {
		BaseActivity baseActivity = (BaseActivity) getActivity();
		return baseActivity.setDialogTitle(builder, text);
	}

	public String localize(String messageID) {
		return StringLocalizer.INSTANCE.getString(messageID);
	}

	protected String buildUrl(DownloadItem di, String file) {
		String url = di.getAddress() + "/" + file;
		// Only spaces are encoded: address base and file Track 1.mp3 give base/Track%201.mp3.
		return url.replaceAll(" ", "%20");
	}

	@Override
	public void onAttach(Activity activityContext) {
		super.onAttach(activityContext);
		activity = activityContext;
	}

	protected void showDialog(AlertDialog dialog) {
		BaseActivity baseActivity = (BaseActivity) getActivity();
		baseActivity.trackDialog(dialog);
	}

	/**
	 * Creates the dialog but does not show it. AudioDownloadTask.onPreExecute shows it, and it
	 * stays indeterminate until the first progress report.
	 */
	protected void showProgressDialog(ProductBase product, String message, String fontFeatureName) {
		Typeface typeface = FontManager.INSTANCE.resolveTypeface(this.getActivity(), product, fontFeatureName);
		progressDialog = new ProgressDialog(this.getActivity(), typeface);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
	}

	protected int getDimen(int dimenResId) {
		// Throws if called while detached, because activity is then null.
		return activity.getResources().getDimensionPixelSize(dimenResId);
	}

	protected BaseApplication getAppContext() {
		BaseApplication app = null;
		if (activity != null)
			app = (BaseApplication) activity.getApplicationContext();
		return app;
	}

	public void showToast(String message) {
		// Can be called from a background thread, because the toast is posted to the UI thread.
		// getActivity must be non-null at the call, and ToastRunnable reads it again when it runs.
		getActivity().runOnUiThread(new ToastRunnable(this, message));
	}

	protected AssetManager getAssets() {
		return getActivity().getAssets();
	}

	protected void showError(String message) {
		BaseActivity baseActivity = (BaseActivity) this.getActivity();
		baseActivity.showSimpleMessage(message);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		activity = null;
	}
}

/*
 * Base for dialogs that show HTML in a CustomisedWebView. The top margin travels in the fragment
 * arguments via putTopMargin and is read in onCreate. onCreateView wires the web view, colours and
 * close button. Each onStart sizes the window and then calls loadContent, which subclasses
 * override to load their page. Link loads go through UrlOverrideClient to openUrl; subclasses
 * override openUrl to catch form submissions, and otherwise it opens the link in another app.
 */
package org.renvaren.app.android.common.b;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.renvaren.app.android.common.FontManager;
import org.renvaren.app.android.common.LayoutIds;
import org.renvaren.app.android.common.ViewIds;
import org.renvaren.app.android.common.components.CustomisedWebView;
import org.renvaren.app.android.common.util.DisplayUtils;

public abstract class HtmlDialog extends BaseDialog {
	private CustomisedWebView webView;
	private int topMargin;

	private void applyWindowLayout() {
		Window window = this.getDialog().getWindow();

		// Set dialog to the bottom and its size to cover most of the window
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;
		// The dialog is 95% of the display width and leaves topMargin pixels free above it. On a
		// 1080x1920 display with margin 200, it is 1026 by 1720.
		int dialogWidth = (int) (DisplayUtils.getDisplayWidth(getActivity()) * 0.95);
		int dialogHeight = DisplayUtils.getDisplayHeight(getActivity()) - topMargin;
		params.width = dialogWidth;
		params.height = dialogHeight;
		window.setAttributes(params);

		// onCreate sets full screen, so the dim behind the dialog stays unless a subclass turns
		// the flag off.
		if (!this.getFullScreen())
			this.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Subclasses call this from newInstance. Without it, getArguments is null and onCreate throws.
	 */
	protected static void putTopMargin(Fragment df, int topMargin) {
		Bundle data = new Bundle();
		data.putInt("topMargin", topMargin);
		// Stored in the arguments bundle so the value survives fragment re-creation. Read back in
		// onCreate(Bundle).
		df.setArguments(data);
	}

	protected void loadContent() {
		// Load custom HTML content
	}

	protected boolean isCanceledOnTouchOutside() {
		return true;
	}

	protected void onCloseClicked() {
		dismiss();
	}

	protected CustomisedWebView getWebView() {
		return webView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(LayoutIds.dialog_about, container, false);

		webView = (CustomisedWebView) v.findViewById(ViewIds.webView);
		webView.setWebViewClient(new UrlOverrideClient(this));
		webView.getSettings().setBuiltInZoomControls(false); // otherwise +
																// - show
		webView.getSettings().setSupportZoom(false);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);



		// Other parts of UI
		int backColor = Color.parseColor(getProject().getModel().getLocalizedText("body.about", "background-color"));
		v.setBackgroundColor(backColor);
		webView.setBackgroundColor(backColor);
		int foreColor = Color.parseColor(getProject().getModel().getLocalizedText("body", "color"));
		getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside());

		TextView tvOK = (TextView) v.findViewById(ViewIds.btnOK);
		tvOK.setTextColor(foreColor);
		Typeface typeface = FontManager.INSTANCE.resolveTypeface(this.getActivity(), getProject(), "ui.button.about-close");
		FontManager.INSTANCE.applyTypefaceToView(getProject(), tvOK, "ui.button.about-close", typeface);
		tvOK.setText(localize("Button_Close"));

		tvOK.setOnClickListener(new CloseClickListener(this));

		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		topMargin = data.getInt("topMargin");

		// STYLE_NO_TITLE drops the dialog's title bar.
		setStyle(STYLE_NO_TITLE, 0);
		this.setFullScreen(true);
	}
	
	@SuppressLint("DefaultLocale")
	protected void openUrl(String url) {
		// open external browser for URLs
		String fullUrl = url;
		if (!fullUrl.startsWith("http://") && !fullUrl.startsWith("https://") && !fullUrl.startsWith("mailto:") && !fullUrl.startsWith("tel:"))
			fullUrl = "http://" + fullUrl;
		if (fullUrl.toLowerCase().startsWith("tel:")) {
			// default phone call app ask for confirmation
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse(url));
			getActivity().startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(fullUrl));
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The window is sized before the content loads, on every start.
		applyWindowLayout();
		loadContent();
	}
}

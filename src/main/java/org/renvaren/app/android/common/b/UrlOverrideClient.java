/*
 * Sends each URL the dialog's web view would navigate to on to HtmlDialog.openUrl and returns
 * true, so the web view itself never follows it.
 */
package org.renvaren.app.android.common.b;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UrlOverrideClient extends WebViewClient {
	
	final HtmlDialog dialog;
	protected UrlOverrideClient(HtmlDialog dialog)
	 {this.dialog = dialog; }

	@Override
	public void onPageFinished(WebView view, String url) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		dialog.openUrl(url);
		return true;
	}	
}

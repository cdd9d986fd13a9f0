package org.renvaren.app.android.common.components;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view of the HTML pages and dialogs, inflated from the layouts.
 */
public class CustomisedWebView extends WebView {

	public CustomisedWebView(Context context) {
		super(context);
	}

	public CustomisedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

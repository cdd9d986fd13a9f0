package org.renvaren.app.android.common.components;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;

/**
 * Progress dialog whose message is shown in the given typeface (null keeps the default face).
 */
public class ProgressDialog extends android.app.ProgressDialog {
	private final Typeface typeface;

	public ProgressDialog(Context context, Typeface typeface) {
		super(context);
		this.typeface = typeface;
	}

	@Override
	public void setMessage(CharSequence message) {
		if (typeface != null && message != null) {
			SpannableString ss = new SpannableString(message);
			ss.setSpan(new CustomTypefaceSpan(typeface), 0, ss.length(), 0);
			message = ss;
		}
		super.setMessage(message);
	}
}

package org.renvaren.app.android.common.components;

import android.content.Context;
import android.widget.TextView;

/**
 * Text view used as a popup button. It keeps the first background colour set on it, its own
 * colour, so a touch highlight set later through the same method can be undone with getBackColor.
 */
public class SelectableTextView extends TextView {

	private int backColor;
	private boolean hasBackColor = false;

	public SelectableTextView(Context context) {
		super(context);
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		if (!hasBackColor) {
			backColor = color;
			hasBackColor = true;
		}
	}

	public int getBackColor() {
		return backColor;
	}
}

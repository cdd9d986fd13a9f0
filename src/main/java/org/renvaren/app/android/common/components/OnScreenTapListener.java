package org.renvaren.app.android.common.components;

import android.view.View;

/**
 * The listener interface for taps on an image view (CustomImageView, CustomKenBurnsView).
 */
public interface OnScreenTapListener {

	public void onScreenTap(View view);
}

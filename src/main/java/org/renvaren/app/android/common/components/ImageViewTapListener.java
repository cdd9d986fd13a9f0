package org.renvaren.app.android.common.components;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Hands a single tap on a CustomImageView to its OnScreenTapListener, if one is set.
 */
class ImageViewTapListener extends GestureDetector.SimpleOnGestureListener {
	final CustomImageView view;

	ImageViewTapListener(CustomImageView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// The gesture is followed only when its first touch is accepted.
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (view.onScreenTapListener != null) {
			view.onScreenTapListener.onScreenTap(view);
		}
		return true;
	}
}

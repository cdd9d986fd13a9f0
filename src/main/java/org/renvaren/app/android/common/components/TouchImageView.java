package org.renvaren.app.android.common.components;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view whose picture can be zoomed with two fingers (1 to 4 times) and moved with one.
 */
public class TouchImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;

	private Matrix imageMatrix = new Matrix();
	private float scale = MIN_SCALE;
	private PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
				factor = newScale / scale;
				scale = newScale;
				imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(imageMatrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The picture starts fitted to the view; zooming and moving work on that matrix.
			if (getScaleType() != ScaleType.MATRIX) {
				imageMatrix.set(getImageMatrix());
				setScaleType(ScaleType.MATRIX);
			}
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && scale > MIN_SCALE) {
				imageMatrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				setImageMatrix(imageMatrix);
			}
			last.set(event.getX(), event.getY());
			break;
		}
		return true;
	}
}

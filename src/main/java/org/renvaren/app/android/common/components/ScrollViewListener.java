package org.renvaren.app.android.common.components;

/**
 * Receives the scroll changes of an ObservableScrollView.
 */
public interface ScrollViewListener {

	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

}

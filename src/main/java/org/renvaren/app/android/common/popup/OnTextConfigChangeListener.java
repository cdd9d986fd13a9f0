package org.renvaren.app.android.common.popup;

/**
 * The listener interface for receiving text configuration changes
 * made in a TextConfigPopup. The activity that shows the popup
 * implements this interface.
 */
public interface OnTextConfigChangeListener {
	
	/**
	 * On text size changed.
	 */
	public void onTextSizeChanged();
	
	/**
	 * On colour theme selected.
	 */
	public void onColorThemeSelected();
}

package org.renvaren.app.android.common.components;

/**
 * Called when the OK button of a message dialog is pressed.
 */
public interface DialogListener {

	public void onOk();
}

/*
 * Callbacks through which AccessInputDialog checks codes, reports outcomes and gets the device id.
 */
package org.renvaren.app.android.common.b;

public interface AccessHandler {
	public boolean isValidCode(String code);

	public void onCodeAccepted(String code);

	public void onDialogClosed();
	
	public String getDeviceId();
}

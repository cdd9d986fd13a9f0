/*
 * Passes a click on the close button to the dialog's onCloseClicked, so subclasses decide what
 * closing does.
 */
package org.renvaren.app.android.common.b;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final HtmlDialog dialog;

	CloseClickListener(HtmlDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.onCloseClicked();
	}

}

/*
 * OK-button handler for message dialogs: it closes the dialog, then runs the optional listener.
 */
package org.renvaren.app.android.common;

import android.content.DialogInterface;

import org.renvaren.app.android.common.components.DialogListener;

class DialogButtonListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final DialogListener listener;

    DialogButtonListener(BaseActivity activity, DialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel runs first, so the listener sees the dialog already closed.
        dialog.cancel();
        if (listener != null) {
            listener.onOk();
        }
    }

}

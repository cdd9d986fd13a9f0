/*
 * Styles the dialog's positive, negative and neutral buttons once it is shown, since buttons are
 * only available then; missing buttons are skipped.
 */
package org.renvaren.app.android.common;

import android.content.DialogInterface;

class DialogShowListener implements DialogInterface.OnShowListener {
    final BaseActivity activity;

    DialogShowListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        activity.styleDialogButton(DialogInterface.BUTTON_POSITIVE);
        activity.styleDialogButton(DialogInterface.BUTTON_NEGATIVE);
        activity.styleDialogButton(DialogInterface.BUTTON_NEUTRAL);
    }


}

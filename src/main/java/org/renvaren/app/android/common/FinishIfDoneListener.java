/*
 * Expiry-dialog callback: on OK, it finishes the activity only when the options say the app should
 * exit on expiry.
 */
package org.renvaren.app.android.common;

import org.renvaren.app.android.common.components.DialogListener;

class FinishIfDoneListener implements DialogListener {
    final BaseActivity activity;

    FinishIfDoneListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk() {
        if (activity.getAppSettings().getOptions().shouldExitOnExpiry()) {
            activity.finish();
        }
    }

}

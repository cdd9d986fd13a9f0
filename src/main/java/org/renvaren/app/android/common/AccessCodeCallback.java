/*
 * Connects the access-code input dialog to BaseActivity: the device id lookup, code check and
 * saving are all done by the activity, and closing the dialog finishes the activity.
 */
package org.renvaren.app.android.common;

import org.renvaren.app.android.common.b.AccessHandler;

class AccessCodeCallback implements AccessHandler {
    final BaseActivity activity;

    AccessCodeCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getDeviceId() {
        return activity.getAccessDeviceId();
    }

    @Override
    public boolean isValidCode(String code) {
        return activity.isAccessCodeValid(code);
    }

    @Override
    public void onDialogClosed() {
        activity.finish();
    }

    @Override
    public void onCodeAccepted(String code) {
        // The code is committed to preferences before the activity's hook runs.
        activity.saveAccessCode(code);
        activity.onCodeAccepted();
    }

}

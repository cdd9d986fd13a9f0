/*
 * Dialog callback that always finishes the activity on OK, as after a denied device check.
 */
package org.renvaren.app.android.common;

import org.renvaren.app.android.common.components.DialogListener;

class FinishListener implements DialogListener {
    final BaseActivity activity;

    FinishListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk() {
        activity.finish();
    }

}

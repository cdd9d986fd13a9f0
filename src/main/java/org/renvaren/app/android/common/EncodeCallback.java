/*
 * Lets the generate-code dialog compute a device's access code using the activity's own encoding
 * and settings.
 */
package org.renvaren.app.android.common;

import org.renvaren.app.android.common.b.Encoder;

class EncodeCallback implements Encoder {
    final BaseActivity activity;

    EncodeCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public String encode(String deviceId) {
        return activity.computeAccessCode(deviceId);
    }

}

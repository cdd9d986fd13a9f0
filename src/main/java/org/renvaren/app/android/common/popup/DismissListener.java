package org.renvaren.app.android.common.popup;

import android.widget.PopupWindow;

/**
 * Dismiss listener that closes the popup when the window is dismissed.
 */
class DismissListener implements PopupWindow.OnDismissListener {
    /**
     * Popup instance that owns this listener.
     */
    final TextConfigPopup popup;

    /**
     * Binds the listener to the popup.
     *
     * @param popup the owning popup
     */
    DismissListener(TextConfigPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        // This clears the popup's window reference when the window closes by itself, so isShowing
        // returns false afterwards.
        popup.dismiss();
    }
}

package org.renvaren.app.android.common.popup;

import android.widget.SeekBar;

/**
 * SeekBar listener for text-size changes used by the popup.
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Popup instance that owns this listener.
     */
    final TextConfigPopup popup;

    /**
     * Binds the listener to the popup.
     *
     * @param popup the owning popup
     */
    SeekBarListener(TextConfigPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is an offset from minLevel, as set up in show(), so progress 8 with minLevel 10
        // sets level 18. This also runs for changes made in code, because fromUser is not checked.
        popup.getProjectSettings().setTextSize(popup.getProjectSettings().getMinTextSize() + progress);
        popup.listener.onTextSizeChanged();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

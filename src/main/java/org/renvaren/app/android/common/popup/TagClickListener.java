package org.renvaren.app.android.common.popup;

import android.view.View;
import android.widget.TextView;

import org.renvaren.app.lib.common.util.StringUtils;

/**
 * Click listener that applies the selected colour theme tag to the model.
 */
class TagClickListener implements View.OnClickListener {
    /**
     * Popup instance that owns this listener.
     */
    final TextConfigPopup popup;

    /**
     * Binds the listener to the popup.
     *
     * @param popup the owning popup
     */
    TagClickListener(TextConfigPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        TextView itemView = (TextView) view;
        String tag = (String) itemView.getTag();

        // Views with a null or empty tag are ignored and leave the popup open.
        if (StringUtils.isNotEmpty(tag)) {
            // Tapping the entry that is already selected only closes the popup. The listener fires
            // only on an actual change.
            if (!tag.equals(popup.getProjectSettings().getColorTheme())) {
                popup.getProjectSettings().setColorTheme(tag);
                popup.listener.onColorThemeSelected();
            }
            popup.dismiss();
        }
    }
}

/*
 * Records each popup button's on-screen bounds the first time the popup is laid out after being
 * populated; later layout passes do nothing until a populate method clears rectsCaptured.
 */
package org.renvaren.app.android.scripture.bookselect;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import org.renvaren.app.android.common.components.SelectableTextView;

class LayoutRectCollector implements ViewTreeObserver.OnGlobalLayoutListener {
    final BookSelectPopup popup;

    LayoutRectCollector(BookSelectPopup popup) {
        this.popup = popup;
    }

    /**
     * Bounds in screen coordinates, from the view's screen location plus its current size.
     */
    private Rect measureScreenRect(View view)
    {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
        return rect;
    }

    @Override
    public void onGlobalLayout() {
        if (!popup.rectsCaptured) {
            // Clearing first keeps only the current buttons in the map.
            popup.buttonRects.clear();

            for (SelectableTextView button : popup.buttons) {
                popup.buttonRects.put(button, measureScreenRect(button));
            }
            popup.rectsCaptured = true;
        }
    }
}

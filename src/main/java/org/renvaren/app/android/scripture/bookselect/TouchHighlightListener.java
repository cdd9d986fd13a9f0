/*
 * Highlights whichever button lies under the finger while it is down or moving, and restores every
 * colour when it lifts. Touch points are raw screen coordinates; adding the scroll offset matches
 * them to bounds measured at the first layout. Returning false leaves the event to the click
 * listener.
 */
package org.renvaren.app.android.scripture.bookselect;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

import org.renvaren.app.android.common.components.SelectableTextView;

class TouchHighlightListener implements View.OnTouchListener {

    final BookSelectPopup popup;

    TouchHighlightListener(BookSelectPopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ((event.getAction() == MotionEvent.ACTION_DOWN)
                || (event.getAction() == MotionEvent.ACTION_MOVE)
                || (event.getAction() == MotionEvent.ACTION_UP)) {
            int touchX = (int) event.getRawX();
            int touchY = (int) event.getRawY();

            // E.g. a button measured with top 500, with the list scrolled 200 px, is hit by a raw
            // y of 320: 320 + 200 = 520.
            touchY += popup.scrollView.getScrollY();

            for (Map.Entry<SelectableTextView, Rect> entry : popup.buttonRects
                    .entrySet()) {
                SelectableTextView button = entry.getKey();

                if (entry.getValue().contains(touchX, touchY)
                        && event.getAction() != MotionEvent.ACTION_UP) {
                    button.setBackgroundColor(Color.parseColor("#a3a38e"));
                } else {
                    button.setBackgroundColor(button.getBackColor());
                }
            }
        }

        return false;
    }
}

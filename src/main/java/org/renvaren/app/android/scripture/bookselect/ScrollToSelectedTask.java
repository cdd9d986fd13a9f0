/*
 * Scrolls the selected book's row to the top only when its bottom edge, scrollTargetY plus button
 * height, lies beyond the scroll view's height.
 */
package org.renvaren.app.android.scripture.bookselect;

class ScrollToSelectedTask implements Runnable {
    final BookSelectPopup popup;

    ScrollToSelectedTask(BookSelectPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        if (popup.scrollView.getHeight() < popup.scrollTargetY + popup.selectedButtonHeight)
            popup.scrollView.scrollTo(0, popup.scrollTargetY);
    }
}

/*
 * Turns a tap on a book button into a selection: the view id is the book index, reported after the
 * popup is dismissed.
 */
package org.renvaren.app.android.scripture.bookselect;

import android.view.View;

class BookClickListener implements View.OnClickListener {
    final BookSelectPopup popup;

    BookClickListener(BookSelectPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        int bookNo = view.getId();
        popup.dismiss();
        popup.notifyBookSelected(bookNo);
    }
}

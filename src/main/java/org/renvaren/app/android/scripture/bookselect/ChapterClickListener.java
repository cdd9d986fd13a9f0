/*
 * Handles a tap on a chapter button: its String tag gives the chapter number, the intro tag
 * meaning 0, reported after the popup is dismissed. Any other tag must be integer text for
 * parseInt.
 */
package org.renvaren.app.android.scripture.bookselect;

import android.view.View;

class ChapterClickListener implements View.OnClickListener {
    final BookSelectPopup popup;

    ChapterClickListener(BookSelectPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        int chapterNo;
        String tag = (String) v.getTag();
        if (tag.equals(BookSelectPopup.INTRO_TAG)) {
            chapterNo = 0;
        } else {
            chapterNo = Integer.parseInt(tag);
        }
        popup.dismiss();
        popup.notifyChapterSelected(chapterNo);
    }
}

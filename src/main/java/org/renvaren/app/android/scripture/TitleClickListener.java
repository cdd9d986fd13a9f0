package org.renvaren.app.android.scripture;

import android.view.View;

/**
 * The book and chapter title in the action bar opens the book selection.
 */
class TitleClickListener implements View.OnClickListener {
	final ScriptureMainActivity activity;

	TitleClickListener(ScriptureMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showBookPopup();
	}
}

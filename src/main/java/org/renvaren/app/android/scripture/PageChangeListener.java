package org.renvaren.app.android.scripture;

import android.support.v4.view.ViewPager;

/**
 * Makes the page swiped to the current chapter.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final ScriptureMainActivity activity;

	PageChangeListener(ScriptureMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.onPageSelected();
	}
}

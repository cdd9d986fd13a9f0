/*
 * Shows a short toast for BaseFragment.showToast on the UI thread, reading the fragment's activity
 * only when it runs.
 */
package org.renvaren.app.android.common.b;

import android.widget.Toast;

class ToastRunnable implements Runnable {
	final BaseFragment owner;
	final String message;

	ToastRunnable(BaseFragment baseFragment, String message) {
		owner = baseFragment;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(owner.getActivity(), message, Toast.LENGTH_SHORT).show();
	}
}

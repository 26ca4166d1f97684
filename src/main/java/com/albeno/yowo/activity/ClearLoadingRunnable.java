package com.albeno.yowo.activity;

/**
 * Only resets homeTapPending to false.
 */
class ClearLoadingRunnable implements Runnable {

	final HomeActivity activity;

	ClearLoadingRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.homeTapPending = false;
	}
}

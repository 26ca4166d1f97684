/*
 * Holds the HomeActivity whose homeTapPending field is reset on whichever thread runs this.
 */
package com.albeno.yowo.activity;

/**
 * Only resets homeTapPending to false.
 */
class ClearHomeTapPendingRunnable implements Runnable {

	final HomeActivity activity;

	ClearHomeTapPendingRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.homeTapPending = false;
	}
}

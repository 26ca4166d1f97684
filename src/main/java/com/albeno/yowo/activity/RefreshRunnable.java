package com.albeno.yowo.activity;

/**
 * Only forwards to onRecordFinished, on whichever thread runs it.
 */
class RefreshRunnable implements Runnable {

	final HomeActivity activity;

	RefreshRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onRecordFinished();
	}
}

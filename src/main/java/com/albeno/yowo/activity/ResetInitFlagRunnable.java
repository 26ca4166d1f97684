package com.albeno.yowo.activity;

/**
 * Only resets exitPending to false; it holds no state of its own.
 */
class ResetInitFlagRunnable implements Runnable {

	final HomeActivity activity;

	ResetInitFlagRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.exitPending = false;
	}
}

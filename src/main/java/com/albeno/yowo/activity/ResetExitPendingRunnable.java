/*
 * Clears the activity's exitPending flag when run, ending the pending-exit state.
 */
package com.albeno.yowo.activity;

class ResetExitPendingRunnable implements Runnable {

	final HomeActivity activity;

	ResetExitPendingRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.exitPending = false;
	}
}

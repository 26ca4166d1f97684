package com.albeno.yowo.activity;

/**
 * Only forwards to onLoggedIn, on whichever thread runs it.
 */
class RefreshRunnable implements Runnable {

	final HomeActivity activity;

	RefreshRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onLoggedIn();
	}
}

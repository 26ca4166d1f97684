/*
 * Does nothing when run; it only holds a reference to the home activity.
 */
package com.albeno.yowo.activity;

class EmptyRunnable implements Runnable {

	final HomeActivity activity;

	EmptyRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}

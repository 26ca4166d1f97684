package com.albeno.yowo.activity;

class EventUiRefreshRunnable implements Runnable {

	/**
	 * Holds the loader runnable, not the activity; the activity is one step further in.
	 */
	final LoadEventBitmapRunnable activity;

	EventUiRefreshRunnable(LoadEventBitmapRunnable activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.activity.loadEventTag();
	}

}

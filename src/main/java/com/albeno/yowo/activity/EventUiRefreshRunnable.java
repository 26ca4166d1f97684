/*
 * Posted to the UI thread after the event image downloads; makes the home activity load the event
 * tag.
 */
package com.albeno.yowo.activity;

class EventUiRefreshRunnable implements Runnable {

	final LoadEventBitmapRunnable loader;

	EventUiRefreshRunnable(LoadEventBitmapRunnable loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.activity.loadEventTag();
	}

}

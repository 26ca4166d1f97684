/*
 * Downloads the event image on a worker thread, then posts EventUiRefreshRunnable to the UI thread
 * so the tag view refreshes afterwards.
 */
package com.albeno.yowo.activity;

import com.albeno.yowo.util.ImageLoader;

class LoadEventBitmapRunnable implements Runnable {

	final HomeActivity activity;

	LoadEventBitmapRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ImageLoader.getInstance().download(activity.eventInfo.img);
		activity.runOnUiThread(new EventUiRefreshRunnable(LoadEventBitmapRunnable.this));
	}

}

package com.albeno.yowo.activity;

import com.albeno.yowo.model.ShareImages;

/**
 * Start-up load of the current event (none gives null); its poster and the hot feed's event row are
 * set up on the UI thread.
 */
class LoadEventRunnable implements Runnable {

	final HomeActivity activity;

	LoadEventRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final ShareImages info = activity.getApp2().getApiClient().fetchEvent();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.setEventInfo(info);
				activity.getHomeFragment().setEventInfo(info);
			}
		});
	}
}

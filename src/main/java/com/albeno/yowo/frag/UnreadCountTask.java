package com.albeno.yowo.frag;

import android.view.View;

/**
 * Loads the unread message count off the UI thread and shows it on the title badge.
 */
class UnreadCountTask implements Runnable {

	final HomePagerFragment fragment;

	UnreadCountTask(HomePagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		final int count = fragment.getApp().getApiClient().fetchUnreadCount();
		if (count > 0) {
			fragment.handler.post(new Runnable() {
				@Override
				public void run() {
					fragment.msgTv.setText(String.valueOf(count));
					fragment.msgTv.setVisibility(View.VISIBLE);
				}
			});
		}
	}
}

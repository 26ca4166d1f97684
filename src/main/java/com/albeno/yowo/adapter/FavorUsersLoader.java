/*
 * Fetches the users who favoured the adapter's video on a worker thread, stores them in the
 * adapter's favorUsers field, then posts a ListSizeUpdater to the UI thread.
 */
package com.albeno.yowo.adapter;

class FavorUsersLoader implements Runnable{
	final VideoDetailAdapter adapter;
	FavorUsersLoader(VideoDetailAdapter videoDetailAdapter) {
		adapter = videoDetailAdapter;
	}

	@Override
	public void run() {
		adapter.favorUsers = adapter.activity.getApp2().getApiClient().getVideoFavorUsers(adapter.videoInfo.videoId, 0, Long.valueOf(0L));
		adapter.activity.runOnUiThread(new ListSizeUpdater(this));
	}
}

/*
 * Fetches the first page of comments for the current video on a worker thread, using an empty
 * cursor, and replaces activity.comments. It then displays them on the UI thread through
 * ShowCommentsTask.
 */
package com.albeno.yowo.activity;

class LoadCommentsTask implements Runnable {

	final VideoDetailActivity activity;
	
	LoadCommentsTask(VideoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.comments = activity.getApp2().getApiClient().getComments(activity.video.videoId, "");
		activity.runOnUiThread(new ShowCommentsTask(this));
	}

}

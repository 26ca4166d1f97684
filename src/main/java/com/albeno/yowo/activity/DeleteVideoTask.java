/*
 * Background job that deletes the activity's current video on the server; videoId is read when the
 * job runs, not when it is created.
 */
package com.albeno.yowo.activity;

class DeleteVideoTask implements Runnable {

	final DeleteVideoCallback callback;
	
	DeleteVideoTask(DeleteVideoCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.activity.getApp2().getApiClient().deleteVideo(callback.activity.video.videoId);
	}

}

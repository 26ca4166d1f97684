/*
 * Tells the API client that HomeActivity's current videoInfo was shared with channel "wechat";
 * videoInfo is read when the task runs.
 */
package com.albeno.yowo.activity;

class WechatShareRetryTask implements Runnable {
	final HomeActivity activity;

	WechatShareRetryTask(HomeActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.getApp2().getApiClient()
				.notifyShare(activity.videoInfo.videoId, "wechat");
	}
}

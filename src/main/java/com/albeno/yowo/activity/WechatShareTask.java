/*
 * Tells the API client that HomeActivity's current videoInfo was shared with channel "wechat";
 * videoInfo is read when the task runs, not when it is built.
 */
package com.albeno.yowo.activity;

class WechatShareTask implements Runnable {
	
	final HomeActivity activity;
	
	WechatShareTask(HomeActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.getApp2().getApiClient().notifyShare(activity.videoInfo.videoId, "wechat");
	}
}

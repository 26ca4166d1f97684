package com.albeno.yowo.activity;

/**
 * Records a "wechat" share of the video shared from the user page.
 */
class ShareWechatTask implements Runnable {

	final UserDetailActivity activity;

	ShareWechatTask(UserDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.getApp2().getApiClient().notifyShare(activity.shareVideo.videoId, "wechat");
	}
}

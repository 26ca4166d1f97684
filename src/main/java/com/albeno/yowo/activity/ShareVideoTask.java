/*
 * Tells the server on a worker thread that pendingVideo was shared, with the channel fixed to
 * wechat.
 */
package com.albeno.yowo.activity;

class ShareVideoTask implements Runnable {

	final VideoDetailActivity activity;
			
	ShareVideoTask(VideoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// 后台向服务器告知分享此视频
		activity.getApp2().getApiClient().notifyShare(activity.pendingVideo.videoId, "wechat");
	}

}

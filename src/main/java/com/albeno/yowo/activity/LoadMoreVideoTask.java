package com.albeno.yowo.activity;

import android.os.Message;

import com.albeno.yowo.model.VideoInfo;

import java.util.List;

/**
 * Loads the page after lastVideoId. The result, even null, is sent as 3002.
 */
class LoadMoreVideoTask implements Runnable {

	final UserDetailActivity activity;

	LoadMoreVideoTask(UserDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<VideoInfo> videos = activity.getApp2().getApiClient().getUserVideos(activity.user.userId, "earlist_id", activity.lastVideoId);
		Message msg = activity.handler.obtainMessage(3002, videos);
		activity.handler.sendMessage(msg);
	}
}

package com.albeno.yowo.activity;

import android.os.Message;

import com.albeno.yowo.model.VideoInfo;

import java.util.List;

/**
 * Loads the first page of the shown user's videos. The result, even null, is sent as 3001.
 */
class InitVideoTask implements Runnable {

	final UserDetailActivity activity;

	InitVideoTask(UserDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<VideoInfo> videos = activity.getApp2().getApiClient().getUserVideos(activity.user.userId, "", "");
		Message msg = activity.handler.obtainMessage(3001, videos);
		activity.handler.sendMessage(msg);
	}
}

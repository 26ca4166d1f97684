/*
 * On confirmation, drops the current video from the app's home feed, follow list and drafts, and
 * logs the click. It then starts DeleteVideoTask for the server delete and closes
 * VideoDetailActivity with result 10003, carrying the video and its position.
 */
package com.albeno.yowo.activity;

import android.content.Intent;

import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.frag.dlg.ConfirmListener;

class DeleteVideoCallback implements ConfirmListener {
	
	final VideoDetailActivity activity;
	
	DeleteVideoCallback(VideoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onConfirm() {
		if (activity.video != null) {
			// Both contains and remove match entries in the shared lists through the video's
			// equals.
			if (activity.getApp2().getHomeFeeds().contains(activity.video)) {
				activity.getApp2().getHomeFeeds().remove(activity.video);
			}
			if (activity.getApp2().getFollowList().contains(activity.video)) {
				activity.getApp2().getFollowList().remove(activity.video);
			}
			if (activity.getApp2().getDrafts().contains(activity.video)) {
				activity.getApp2().getDrafts().remove(activity.video);
			}
			YowoApplication.getInstance().appendLog("VideoDetailActivity,delVideo," + activity.video.videoId + ",click;");
			activity.getApp2().getTaskExecutor().execute(new DeleteVideoTask(this));
		}
		// The result is set and the activity finished even when video is null, so the caller still
		// receives video_pos.
		final Intent data = new Intent();
		data.putExtra("video_pos", activity.videoPos);
		data.putExtra("video_info", activity.video);
		activity.setResult(10003, data);
		activity.finish();
	}

	@Override
	public void onCancel() {
	}

}

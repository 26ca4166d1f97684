/*
 * Fetches a video by id. If it is found, the task records its uploader in the app's messages list,
 * adding a new entry or replacing the matching one, and opens VideoDetailActivity for result with
 * request code 6011.
 */
package com.albeno.yowo.activity;

import android.content.Intent;

import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.model.VideoInfo;

class OpenVideoTask implements Runnable {
	
	final String videoId;

	final EventActivity activity;
	
	OpenVideoTask(EventActivity activity, String videoId) {
		this.activity = activity;
		this.videoId = videoId;
	}
	
	@Override
	public void run() {
		final VideoInfo video = activity.getApp2().getApiClient().getVideo(videoId);
		if (video != null) {
			// Replacing at indexOf swaps in the newly fetched user object for the entry that
			// compares equal to it.
			if (!activity.getApp2().getMessages().contains(video.user)) {
				activity.getApp2().getMessages().add(video.user);
			} else {
				final UserInfo2 user = video.user;
				final int pos = activity.getApp2().getMessages().indexOf(user);
				activity.getApp2().getMessages().set(pos, user);
			}
			final Intent i = new Intent(activity, VideoDetailActivity.class);
			i.putExtra("video_type", 8);
			i.putExtra("video_info", video);
			activity.startActivityForResult(i, 6011);
		}
		// runOnUi is called whether or not the video was found.
		activity.runOnUi();
	}

}

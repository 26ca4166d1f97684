/*
 * Given a push notice, fetches the video its link names, puts the video's author into the app's
 * user list, and opens VideoDetailActivity for a result. The fetch is a synchronous ApiClient
 * call. When the fetch returns null, nothing further happens.
 */
package com.albeno.yowo.frag;

import android.content.Intent;

import com.albeno.yowo.activity.VideoDetailActivity;
import com.albeno.yowo.model.NoticeInfo;
import com.albeno.yowo.model.VideoInfo;

/**
 * Opens the video a push notice links to: the id is the link's video_id parameter, or the link
 * itself.
 */
class OpenVideoTask implements Runnable {

	final HomePagerFragment fragment;
	final NoticeInfo push;

	OpenVideoTask(HomePagerFragment fragment, NoticeInfo push) {
		this.fragment = fragment;
		this.push = push;
	}

	@Override
	public void run() {
		String videoId = push.link;
		int index = videoId.indexOf("video_id=");
		if (index >= 0) {
			// Example: for a link ending in ?video_id=42&x=1 this leaves 42&x=1, and the next step
			// cuts it to 42. Without a later '&', the whole remainder is kept.
			videoId = videoId.substring(index + "video_id=".length());
			if (videoId.indexOf('&') >= 0) {
				videoId = videoId.substring(0, videoId.indexOf('&'));
			}
		}
		// A null video ends the task here, with no activity started.
		VideoInfo video = fragment.getApp().getApiClient().getVideo(videoId);
		if (video != null) {
			if (video.user != null) {
				// indexOf relies on UserInfo2.equals, which compares userId only, so an entry with
				// the same id is replaced by this fresher copy.
				int pos = fragment.getApp().getMessages().indexOf(video.user);
				if (pos < 0) {
					fragment.getApp().getMessages().add(video.user);
				} else {
					fragment.getApp().getMessages().set(pos, video.user);
				}
			}
			Intent intent = new Intent(fragment.activity, VideoDetailActivity.class);
			intent.putExtra("video_type", 8);
			intent.putExtra("video_info", video);
			fragment.activity.startActivityForResult(intent, 6011);
		}
	}
}

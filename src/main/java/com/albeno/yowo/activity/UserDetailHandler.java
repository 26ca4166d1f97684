package com.albeno.yowo.activity;

import android.os.Handler;
import android.os.Message;

import com.albeno.yowo.model.VideoInfo;

import java.util.List;

/**
 * Delivers the user's videos on the UI thread: 3001 from InitVideoTask (first page), 3002 from
 * LoadMoreVideoTask (next page).
 */
class UserDetailHandler extends Handler {

	final UserDetailActivity activity;

	UserDetailHandler(UserDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 3001:
			// Closes the progress shown by onRefreshClick.
			activity.runOnUi();
			activity.onVideosLoaded((List<VideoInfo>) msg.obj);
			break;
		case 3002:
			activity.appendVideos((List<VideoInfo>) msg.obj);
			activity.videoListView.stopLoadMore();
			// Allows the next onLoadMore to queue a request.
			activity.loadingMore = false;
			break;
		}
	}
}

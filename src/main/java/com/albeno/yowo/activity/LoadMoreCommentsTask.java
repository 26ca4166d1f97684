/*
 * Fetches the next page of comments after the last loaded one, using its commentId as the cursor,
 * and appends them on the UI thread through AppendCommentsTask. A null or empty result shows a
 * toast and ends loading through HideLoadingTask.
 */
package com.albeno.yowo.activity;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.model.CommentInfo;

import java.util.List;

class LoadMoreCommentsTask implements Runnable {

	final VideoDetailActivity activity;
	
	LoadMoreCommentsTask(VideoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// When no comments are loaded, nothing is fetched and no UI task runs, so the loading
		// state is not cleared by this task.
		if (activity.comments != null && activity.comments.size() > 0) {
			final int size = activity.comments.size();
			final CommentInfo c = activity.comments.get(size - 1);
			final String minCommentId = c.commentId;
			final List<CommentInfo> results = activity.getApp2().getApiClient().getComments(activity.video.videoId, minCommentId);
			if (results != null && results.size() > 0) {
				activity.runOnUiThread(new AppendCommentsTask(this, results));
			} else {
				ToastUtil.showShortToast(R.string.msg_get_from_network_empty);
				activity.runOnUiThread(new HideLoadingTask(this));
			}
		}
	}

}

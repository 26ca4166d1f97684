/*
 * Posts activity.content as a comment on the current video, addressed to the selected comment's
 * author when one is selected. On success it increases commentCount, sets result 2 and reloads the
 * comments.
 */
package com.albeno.yowo.activity;

class PostCommentTask implements Runnable {
	
	final VideoDetailActivity activity;
	
	PostCommentTask(VideoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		String to = "";
		if (activity.selectedCommentPos >= 0) {
			to = activity.comments.get(activity.selectedCommentPos).userId;
		}
		// Cleared before the request, so the selection is dropped whether or not posting succeeds.
		activity.selectedCommentPos = -1;
		if (activity.getApp2().getApiClient().postComment(
				activity.video.videoId, activity.content, to)) {
			activity.setResult(2);
			activity.video.commentCount++;
			// Reloads the comments. initialized makes ShowCommentsTask scroll once afterwards.
			activity.initialized = true;
			activity.getThreadPool().execute(activity.loadTask);
			// 刷新视频详情
		}
	}

}

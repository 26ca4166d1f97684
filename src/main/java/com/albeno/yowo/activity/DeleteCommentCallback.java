/*
 * On confirming deletion, removes the selected comment from VideoDetailActivity's list at once and
 * updates the count and view. It then deletes the comment on the server through DeleteCommentTask
 * on the thread pool.
 */
package com.albeno.yowo.activity;

import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.frag.dlg.ConfirmListener;
import com.albeno.yowo.model.CommentInfo;

class DeleteCommentCallback implements ConfirmListener {

	final VideoDetailActivity activity;
	
	DeleteCommentCallback(VideoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onConfirm() {
		// selectedCommentPos must be a valid index here, because List.remove(int) throws for -1 or
		// any out-of-range position.
		final CommentInfo comment = activity.comments.remove(activity.selectedCommentPos);
		if (comment != null) {
			activity.video.commentCount--;
			activity.adapter.notifyDataSetChanged();
			// Reset so that a later reply or delete does not act on a stale index.
			activity.selectedCommentPos = -1;
			YowoApplication.getInstance().appendLog("VideoDetailActivity,delComment," + activity.video.videoId + ",click;");
			activity.setResult(2);
			activity.getThreadPool().execute(new DeleteCommentTask(this, comment));
		}
	}

	@Override
	public void onCancel() {
	}

}

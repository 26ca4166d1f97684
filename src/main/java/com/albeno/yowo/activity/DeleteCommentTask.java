/*
 * Background job that asks the API client to delete one comment by id; DeleteCommentCallback has
 * already removed it from the local list before this runs.
 */
package com.albeno.yowo.activity;

import com.albeno.yowo.model.CommentInfo;

class DeleteCommentTask implements Runnable {

	final DeleteCommentCallback callback;
	final CommentInfo comment;
	
	DeleteCommentTask(DeleteCommentCallback callback, CommentInfo comment) {
		this.callback = callback;
		this.comment = comment;
	}
	
	@Override
	public void run() {
		callback.activity.getApp2().getApiClient().deleteComment(comment.commentId);
	}

}

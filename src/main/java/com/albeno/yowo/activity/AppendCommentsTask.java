/*
 * Runs on the UI thread after LoadMoreCommentsTask fetches a further page of comments. It appends
 * the page to the activity's comments, refreshes the adapter and ends the load-more state.
 */
package com.albeno.yowo.activity;

import com.albeno.yowo.model.CommentInfo;

import java.util.List;

class AppendCommentsTask implements Runnable {

	final LoadMoreCommentsTask task;
	final List<CommentInfo> list;
	
	AppendCommentsTask(LoadMoreCommentsTask task, List<CommentInfo> list) {
		this.task = task;
		this.list = list;
	}
	
	@Override
	public void run() {
		task.activity.comments.addAll(list);
		task.activity.adapter.notifyDataSetChanged();
		task.activity.loadingMore = false;
		// 停止loading滚动
		task.activity.containerView.stopLoadMore();
	}

}

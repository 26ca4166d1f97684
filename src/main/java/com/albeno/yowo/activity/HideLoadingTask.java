/*
 * UI-thread step after an empty comment page: stops the footer spinner, disables pull-to-load and
 * clears loadingMore.
 */
package com.albeno.yowo.activity;

class HideLoadingTask implements Runnable {

	final LoadMoreCommentsTask task;
	
	HideLoadingTask(LoadMoreCommentsTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.activity.containerView.stopLoadMore();
		task.activity.containerView.setPullLoadEnable(false);
		task.activity.loadingMore = false;
	}

}

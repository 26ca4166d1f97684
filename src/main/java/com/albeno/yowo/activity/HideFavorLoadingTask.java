/*
 * UI-thread step after an empty load-more: stops the footer spinner, disables pull-to-load and
 * clears the loading flag.
 */
package com.albeno.yowo.activity;

class HideFavorLoadingTask implements Runnable {

	final LoadMoreFavorTask task;
	
	HideFavorLoadingTask(LoadMoreFavorTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.activity.favorListView.stopLoadMore();
		task.activity.favorListView.setPullLoadEnable(false);
		task.activity.loading = false;
	}

}

/*
 * UI-thread step after an empty load-more: stops the footer spinner, disables pull-to-load and
 * clears the loading flag.
 */
package com.albeno.yowo.activity;

class HideFansLoadingTask implements Runnable {

	final LoadMoreFansTask task;
	
	HideFansLoadingTask(LoadMoreFansTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.activity.fansListView.stopLoadMore();
		task.activity.fansListView.setPullLoadEnable(false);
		task.activity.loading = false;
	}

}

/*
 * Pushes freshly loaded comments into the adapter on the UI thread and adjusts scrolling and
 * pull-to-load.
 */
package com.albeno.yowo.activity;

class ShowCommentsTask implements Runnable {

	final LoadCommentsTask task;
	
	ShowCommentsTask(LoadCommentsTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.activity.adapter.setComments(task.activity.comments);
		task.activity.adapter.notifyDataSetChanged();
		if (task.activity.comments != null) {
			// For a do_comment launch, the first load scrolls to the end of the list, while
			// initialized is still false.
			if (task.activity.getIntent().getBooleanExtra("do_comment", 
					false) && !(task.activity.initialized)) {
				task.activity.containerView.setSelection(task.activity.comments.size());
			}
			// A page of at least 10 comments enables pull-to-load; fewer leaves the setting
			// unchanged.
			if (task.activity.comments.size() >= 10) {
				task.activity.containerView.setPullLoadEnable(true);
			}
			// After a posted comment, initialized is true, so this branch scrolls to position 2
			// once and then clears the flag.
			if (task.activity.initialized && task.activity.comments
					.size() >= 1) {
				task.activity.initialized = false;
				task.activity.containerView.requestFocusFromTouch();
				task.activity.containerView.setSelection(2);
			}
		}
	}

}

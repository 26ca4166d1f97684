/*
 * UI-thread step after logout that clears the activity's cookies and reloads the event URL in the
 * web view.
 */
package com.albeno.yowo.activity;

class LogoutUiTask implements Runnable {

	final LogoutTask task;
	
	LogoutUiTask(LogoutTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.activity.clearCookies();
		task.activity.webView.loadUrl(task.activity.event.url);
	}

}

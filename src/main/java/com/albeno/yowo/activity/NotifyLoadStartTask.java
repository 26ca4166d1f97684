/*
 * Walks HomeActivity's listeners list, typed as LoadCallback, and calls onLoadStart on each
 * listener in list order.
 */
package com.albeno.yowo.activity;

import com.albeno.yowo.frag.LoadCallback;

import java.util.List;

class NotifyLoadStartTask implements Runnable {
	
	final HomeActivity activity;
	
	NotifyLoadStartTask(HomeActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	public void run() {
		for (LoadCallback listener : (List<LoadCallback>) activity.listeners) {
			listener.onLoadStart();
		}
	}
}

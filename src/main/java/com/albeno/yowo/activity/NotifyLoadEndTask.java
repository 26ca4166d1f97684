/*
 * Walks HomeActivity's listeners list, typed as LoadCallback, and calls onLoadEnd on each listener
 * in list order.
 */
package com.albeno.yowo.activity;

import com.albeno.yowo.frag.LoadCallback;

import java.util.List;

class NotifyLoadEndTask implements Runnable {
	
	final HomeActivity activity;
	
	NotifyLoadEndTask(HomeActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	public void run() {
		for (LoadCallback listener : (List<LoadCallback>) activity.listeners) {
			listener.onLoadEnd();
		}
	}
}

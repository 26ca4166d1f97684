/*
 * Fetches the next page of fans or followings from activity.cursor and sends it as code 1021,
 * which FansHandler appends. A null or empty result hides the loader and disables further loading
 * through HideFansLoadingTask.
 */
package com.albeno.yowo.activity;

import android.os.Message;

import java.util.List;

class LoadMoreFansTask implements Runnable {

	final FansActivity activity;
	
	LoadMoreFansTask(FansActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		List users = null;
		if (activity.userType == 1) {
			users = activity.getApp2().getApiClient().getFans(activity.user.userId, activity.cursor);
		} else if (activity.userType == 2) {
			users = activity.getApp2().getApiClient().getFollowings(activity.user.userId, activity.cursor);
		}
		if (users != null && users.size() > 0) {
			final Message msg = activity.handler.obtainMessage(1021, users);
			activity.handler.sendMessage(msg);
		} else {
			activity.runOnUiThread(new HideFansLoadingTask(this));
		}
	}

}

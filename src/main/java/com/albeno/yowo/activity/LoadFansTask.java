/*
 * Loads the first page of fans (userType 1) or followings (userType 2) with an empty cursor and
 * posts it to the handler as code 1021.
 */
package com.albeno.yowo.activity;

import android.os.Message;

import java.util.List;

class LoadFansTask implements Runnable {

	final FansActivity activity;
	
	LoadFansTask(FansActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		List users = null;
		if (activity.userType == 1) {
			users = activity.getApp2().getApiClient().getFans(activity.user.userId, "");
		} else if (activity.userType == 2) {
			users = activity.getApp2().getApiClient().getFollowings(activity.user.userId, "");
		}
		// Any other userType leaves users null and falls through to runOnUi; an empty but non-null
		// list is still sent to the handler.
		if (users != null) {
			final Message msg = activity.handler.obtainMessage(1021, users);
			activity.handler.sendMessage(msg);
		} else {
			activity.runOnUi();
		}
	}

}

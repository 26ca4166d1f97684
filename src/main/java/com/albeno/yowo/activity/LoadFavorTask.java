/*
 * Loads the first batch of users for FavorGuysActivity according to favorType: 0 for video
 * favorers, 1 for interest users, 2 for interest users by page. Each starts from time 0 or page 1.
 */
package com.albeno.yowo.activity;

import android.os.Message;

import com.albeno.yowo.model.UserInfo;

import java.util.List;

class LoadFavorTask implements Runnable {

	final FavorGuysActivity activity;
	
	LoadFavorTask(FavorGuysActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		final Long time = 0L;
		List<UserInfo> users = null;
		if (activity.favorType == 0) {
			users = activity.getApp2().getApiClient().getVideoFavorUsers(activity.videoId, 1, time);
		} else if (activity.favorType == 1) {
			users = activity.getApp2().getApiClient().getInterestUsers(activity.interestId, time);
		} else if (activity.favorType == 2) {
			users = activity.getApp2().getApiClient().getInterestUsersByPage(activity.interestId, 1);
		}
		// Only a non-empty result goes to the handler as 1021, which replaces items; a null or
		// empty result leaves items unchanged and calls runOnUi.
		if (users != null && users.size() > 0) {
			final Message msg = activity.handler.obtainMessage(1021, users);
			activity.handler.sendMessage(msg);
		} else {
			activity.runOnUi();
		}
	}

}

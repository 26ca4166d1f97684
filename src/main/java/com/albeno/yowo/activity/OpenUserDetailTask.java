package com.albeno.yowo.activity;

import android.content.Intent;

import com.albeno.yowo.model.UserInfo2;

/**
 * Loads a user by id from an event page link and opens the user's page.
 */
class OpenUserDetailTask implements Runnable {

	final EventActivity activity;

	final String userId;

	OpenUserDetailTask(EventActivity activity, String userId) {
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	public void run() {
		UserInfo2 user = activity.getApp2().getApiClient().getUserInfo(userId);
		if (user != null) {
			Intent intent = new Intent(activity, UserDetailActivity.class);
			intent.putExtra("user_info", user);
			activity.startActivity(intent);
		}
		// Runs whether or not the user loaded.
		activity.runOnUi();
	}

}

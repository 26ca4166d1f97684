/*
 * Registers a new account from YowoRegistActivity's fields, mapping isBoy to sex 0 and anything
 * else to 1. When a user is returned, it becomes the current user, the login preference is saved
 * and the activity finishes with RESULT_OK; a null result leaves the activity open.
 */
package com.albeno.yowo.activity;

import android.app.Activity;

import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.util.FileUtils;

class RegisterTask implements Runnable {

	final YowoRegistActivity activity;
	
	RegisterTask(YowoRegistActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		final UserInfo2 me = new UserInfo2();
		me.source = "idsee";
		me.email = activity.email;
		me.nickname = activity.password;
		me.sex = activity.isBoy ? 0 : 1;
		final UserInfo2 user = activity.getApp2().getApiClient().register(me, true);
		if (user != null) {
			user.source = "idsee";
			activity.getApp2().setCurrentDraft(user);
			FileUtils.saveLoginPreference(true, 1);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}

}

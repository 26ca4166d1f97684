/*
 * Logs in with the email and credentials from YowoLoginActivty. When a user is returned, it
 * becomes the current user, the login preference is saved and the activity finishes with
 * RESULT_OK. A null result leaves the activity open with no message.
 */
package com.albeno.yowo.activity;

import android.app.Activity;

import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.util.FileUtils;

class LoginTask implements Runnable {

	final YowoLoginActivty activity;
	
	LoginTask(YowoLoginActivty activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		final UserInfo2 me = new UserInfo2();
		me.source = "idsee";
		me.email = activity.email;
		me.nickname = activity.password;
		final UserInfo2 user = activity.getApp2().getApiClient().login(me, true);
		if (user != null) {
			user.source = "idsee";
			activity.getApp2().setCurrentDraft(user);
			FileUtils.saveLoginPreference(true, 1);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}

}

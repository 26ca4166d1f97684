package com.albeno.yowo.frag.dlg;

import android.content.Intent;
import android.os.Message;

import com.albeno.yowo.activity.ModifyNickActivity;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.util.FileUtils;

/**
 * The Weibo access token is sent in the avatar field of a new UserInfo2.
 */
class WeiboRegisterTask implements Runnable {
	final LoginFragment loginFragment;

	WeiboRegisterTask(LoginFragment loginFragment) {
		this.loginFragment = loginFragment;
	}
	
	@Override
	public void run() {
		if (this.loginFragment.accessToken != null) {
			UserInfo2 uInfo2 = new UserInfo2();
			uInfo2.enabled = false;
			uInfo2.avatar = this.loginFragment.accessToken.getToken();
			uInfo2.source = "weibo";
			try {
				// The server reports an existing user as an IllegalArgumentException whose message
				// starts with "user_exist". Other exceptions are not caught here.
				UserInfo2 loginUser = this.loginFragment.getApp().getApiClient().register(uInfo2, false);
				
				// 返回数据处理
				if (loginUser != null) {
					loginUser.source = "weibo";
					this.loginFragment.getApp().setCurrentDraft(loginUser);
					Message message = this.loginFragment.handler.obtainMessage(10001, 2, 0);
					this.loginFragment.handler.sendMessage(message);
					FileUtils.saveLoginPreference(true, 2);
				}
			} catch(IllegalArgumentException iae){
				// 用户已存在，让用户选择新昵称
				if (iae.getMessage().startsWith("user_exist")) {
					Intent modify = new Intent(this.loginFragment.activity, ModifyNickActivity.class);
					modify.putExtra("user_info", uInfo2);
					// The part after the first "@" in the message is passed to ModifyNickActivity
					// as "detail_info".
					modify.putExtra("detail_info", iae.getMessage().split("@")[1]);
					this.loginFragment.activity.startActivity(modify);
				}
			}
		}
	}
}

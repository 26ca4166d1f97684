package com.albeno.yowo.frag.dlg;

import android.os.Message;

import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.util.FileUtils;

class WeiboLoginTask implements Runnable {
	final LoginFragment loginFragment;

	WeiboLoginTask(LoginFragment loginFragment) {
		this.loginFragment = loginFragment;
	}
	@Override
	public void run() {
		if (this.loginFragment.accessToken != null) {
			UserInfo2 uInfo2 = new UserInfo2();
			uInfo2.enabled = false;
			uInfo2.avatar = this.loginFragment.accessToken.getToken();
			uInfo2.source = "weibo";
			// Logs in, and catches no exceptions.
			UserInfo2 loginUser = this.loginFragment.getApp().getApiClient().login(uInfo2, false);
			if (loginUser != null) {
				loginUser.source = "weibo";
				this.loginFragment.getApp().setCurrentDraft(loginUser);
				// Unlike WeiboRegisterTask, the preference is saved before the success message is
				// sent.
				FileUtils.saveLoginPreference(true, 2);
				Message message = this.loginFragment.handler.obtainMessage(10001, 2, 0);
				this.loginFragment.handler.sendMessage(message);
			} else {
				// On a null result, weiboRegisterTask runs next on the task executor.
				this.loginFragment.getApp().getTaskExecutor().execute(this.loginFragment.weiboRegisterTask);
			}
		}
	}
}

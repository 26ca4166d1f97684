/*
 * Handles the login messages of the Weibo flow on this handler's thread. Message 10000 queues
 * weiboLoginTask on the app's task executor. Message 10001 logs the success, passes arg1 to the
 * result listener and turns auto-play on.
 */
package com.albeno.yowo.frag.dlg;

import android.os.Handler;
import android.os.Message;

/**
 * 微博登录Handler
 */
class LoginHandler extends Handler {
	final LoginFragment loginFragment;

	LoginHandler(LoginFragment loginFragment) {
		this.loginFragment = loginFragment;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
			// 10000 comes from WeiboLoginListener after a valid token. It starts weiboLoginTask
			// on the task executor.
			case 10000 : {
				this.loginFragment.getApp().getTaskExecutor().execute(this.loginFragment.weiboLoginTask);
				break;
			}
			case 10001 : {
				loginFragment.getApp().appendLog("login,success," + loginFragment.getApp().getCurrentDraft().userId + ";");
				if (this.loginFragment.resultListener != null) {
					// arg1 carries the login type; WeiboLoginTask sends 2.
					this.loginFragment.resultListener.onIndexSelected(msg.arg1);
				}
				loginFragment.getApp().toggleAutoPlay(true);
				break;
			}
			default: break;
		}
	}
}

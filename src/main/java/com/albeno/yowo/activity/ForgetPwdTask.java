/*
 * Asks the API client to send a password email to the address in YowoForgetPwdActivty. A toast
 * appears only when the call reports success, and failure shows nothing.
 */
package com.albeno.yowo.activity;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;

class ForgetPwdTask implements Runnable {

	final YowoForgetPwdActivty activity;
	
	ForgetPwdTask(YowoForgetPwdActivty activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (activity.getApp2().getApiClient().sendPasswordEmail(activity.email, true)) {
			ToastUtil.showShortToast(R.string.view_password_geted_to_email);
		}
	}

}

/*
 * Sends the changed user info through the API client, then posts DismissOnSuccessTask or
 * ShowTipTask to the UI thread, depending on the boolean result.
 */
package com.albeno.yowo.frag.dlg;

import android.app.Activity;

import com.albeno.yowo.model.UserInfo2;

/**
 * 修改昵称的任务
 */
class ModifyNickTask implements Runnable {
	final ModifyNickFragment modifyFragment;
	final UserInfo2 userInfo;

	ModifyNickTask(ModifyNickFragment modifyFragment, UserInfo2 userInfo) {
		this.modifyFragment = modifyFragment;
		this.userInfo = userInfo;
	}
	@Override
	public void run() {
		boolean success = modifyFragment.getApp().getApiClient().modifyUser(this.userInfo);
		Activity activity = modifyFragment.getActivity();
		// No result is shown once the fragment has lost its activity.
		if (activity == null) {
			return;
		}
		if (success) {
			activity.runOnUiThread(new DismissOnSuccessTask(this));
		} else {
			activity.runOnUiThread(new ShowTipTask(this));
		}
	}
}

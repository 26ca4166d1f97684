package com.albeno.yowo.frag.dlg;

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
		// Both outcomes touch views, so they are posted to the UI thread.
		boolean success = modifyFragment.getApp().getApiClient().modifyUser(this.userInfo);
		if (success) {
			modifyFragment.getActivity().runOnUiThread(new DismissOnSuccessTask(this));
		} else {
			modifyFragment.getActivity().runOnUiThread(new ShowTipTask(this));
		}
	}
}

/*
 * Sends the edited user info to the register call on a worker thread. On success it stores the
 * returned user, finishes the activity and saves the login preference with a source-based type
 * code.
 */
package com.albeno.yowo.activity;

import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.util.FileUtils;

/**
 * 修改用户名工作线程
 */
class ModifyNickRunnable implements Runnable {

	final ModifyNickActivity activity;

	ModifyNickRunnable(ModifyNickActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 调用更新接口
		UserInfo2 updatedUser = null;
		try {
			updatedUser = activity.getApp2().getApiClient().register(activity.userInfo, true);
		} catch (IllegalArgumentException e) {
			// 406: this name is taken too; the tip has been shown
		}
		// A null result, including the IllegalArgumentException case, leaves the activity open and
		// saves nothing.
		if (updatedUser != null) {
			activity.getApp2().setCurrentDraft(updatedUser);
			activity.finish();
			// One recognised source string maps to 3 and the other to 2; any other source keeps 0.
			int wType = 0;
			if ("wechat".equals(activity.userInfo.source)) {
				wType = 3;
			} else if ("weibo".equals(activity.userInfo.source)) {
				wType = 2;
			}
			FileUtils.saveLoginPreference(true, wType);					
		}
	}
}

package com.albeno.yowo.activity;

import android.text.TextUtils;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.util.UpdateChecker;

/**
 * Checks for an update. A non-empty apkUrl turns on the upload flag and offers the download, as
 * the settings screen does; an empty or null one shows the up-to-date tip.
 */
class CheckUpdateTask implements Runnable {
	
	final AboutActivity activity;
	
	CheckUpdateTask(AboutActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (!TextUtils.isEmpty(activity.getApp2().getApiClient().fetch().apkUrl)) {
			activity.getApp2().setUploadEnabled(true);
			new UpdateChecker(activity).checkUpdateFromSetting();
		} else {
			ToastUtil.showLongToast(R.string.view_about_update_tip);
		}
	}
}

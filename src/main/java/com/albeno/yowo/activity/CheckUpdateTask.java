package com.albeno.yowo.activity;

import android.text.TextUtils;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;

/**
 * Checks for an update. A non-empty updateUrl turns on the upload flag; an empty or null one shows
 * the up-to-date tip.
 */
class CheckUpdateTask implements Runnable {
	
	final AboutActivity activity;
	
	CheckUpdateTask(AboutActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// checkUpdate must return a non-null result here.
		if (!TextUtils.isEmpty(activity.getApp2().getApiClient().checkUpdate().updateUrl)) {
			activity.getApp2().setUploadEnabled(true);
			ToastUtil.showLongToast("update");
		} else {
			ToastUtil.showLongToast(R.string.view_about_update_tip);
		}
	}
}

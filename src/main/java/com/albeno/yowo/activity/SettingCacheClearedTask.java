/*
 * Updates the settings screen once the cache is cleared: it resets cacheSize to 0.0, so the label
 * reads "0.0M", and shows a completion toast.
 */
package com.albeno.yowo.activity;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;

class SettingCacheClearedTask implements Runnable {
	final SettingActivity activity;

	SettingCacheClearedTask(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUi();
		activity.cacheSize = 0.0;
		activity.cacheTv.setText(activity.cacheSize + "M");
		ToastUtil.showShortToast(R.string.view_set_clear_done);
	}

}

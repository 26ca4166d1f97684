package com.albeno.yowo.activity;

import com.albeno.common.util.CameraConstants;
import com.albeno.yowo.util.FileUtils;
import com.albeno.yowo.util.StoragePaths;

/**
 * Deletes every cache directory, then posts refreshTask to the UI thread to update the display.
 */
class SettingClearCacheTask implements Runnable {
	final SettingActivity activity;

	SettingClearCacheTask(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		FileUtils.deletePath(StoragePaths.imageCacheDir);
		FileUtils.deletePath(StoragePaths.videoCacheDir);
		FileUtils.deletePath(StoragePaths.videoTmpDir);
		FileUtils.deletePath(CameraConstants.CACHE_PATH);
		FileUtils.deletePath(CameraConstants.IMAGE_PATH);
		activity.runOnUiThread(activity.refreshTask);
	}

}

package com.albeno.yowo.activity;


import com.albeno.yowo.util.FileUtils;
import com.albeno.yowo.util.StoragePaths;

/**
 * Deletes every cache directory, then posts cacheClearedTask to the UI thread to update the display.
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
		FileUtils.deletePath(com.albeno.common.util.StoragePaths.cacheDir);
		FileUtils.deletePath(com.albeno.common.util.StoragePaths.imageDir);
		activity.runOnUiThread(activity.cacheClearedTask);
	}

}

/*
 * When the user confirms leaving the recording screen, deletes the temporary video and music
 * directories and then finishes the activity; cancelling keeps the screen open.
 */
package com.albeno.yowo.activity;

import com.albeno.yowo.frag.dlg.ConfirmListener;
import com.albeno.yowo.util.FileUtils;
import com.albeno.yowo.util.StoragePaths;

class TakeVideoExitCallback implements ConfirmListener {
	final TakeVideoActivity activity;

	TakeVideoExitCallback(TakeVideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		FileUtils.deletePath(StoragePaths.videoTmpDir);
		FileUtils.deletePath(StoragePaths.musicTmpDir);
		activity.finish();
	}

	@Override
	public void onCancel() {
	}

}

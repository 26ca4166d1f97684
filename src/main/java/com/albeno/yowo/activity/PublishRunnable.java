/*
 * Handles the result of muxing. A non-null path opens PrePublishActivity with that path under
 * request code 1024. A null path shows a generation-failed toast instead.
 */
package com.albeno.yowo.activity;

import android.content.Intent;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;

class PublishRunnable implements Runnable {

	final MakeVideoActivity activity;
	final String path;

	PublishRunnable(MakeVideoActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		if (path != null) {
			activity.resultVideoPath = path;
			Intent intent = new Intent(activity, PrePublishActivity.class);
			intent.putExtra("interest_id", activity.interestId);
			intent.putExtra("video_path", activity.resultVideoPath);
			intent.putExtra("isEvent", activity.isEvent);
			activity.startActivityForResult(intent, 1024);
		} else {
			ToastUtil.showShortToast(R.string.msg_generate_video_faild);
		}
		// Both outcomes end the countdown wait and hide the time dialog, so the dialog closes on
		// success and failure alike.
		activity.waitingCountdown = false;      
        activity.hideTimeDialog();
	}
}

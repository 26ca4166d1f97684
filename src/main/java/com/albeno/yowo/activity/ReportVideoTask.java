/*
 * Reports the current video through the API client on a worker thread. A success toast appears
 * only when the call returns true, and failure shows nothing.
 */
package com.albeno.yowo.activity;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;

class ReportVideoTask implements Runnable {

	final ReportChoiceCallback callback;
	
	ReportVideoTask(ReportChoiceCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		if (callback.activity.getApp2().getApiClient().reportVideo(callback.activity.video.videoId)) {
			ToastUtil.showShortToast(R.string.view_video_detail_report_success);
		}
	}

}

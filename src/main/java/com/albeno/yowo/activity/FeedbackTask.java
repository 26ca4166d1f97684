/*
 * Sends the trimmed email and feedback text, together with the current user's name, through the
 * API client. On success it closes FeedbackActivity and shows a success toast; otherwise it shows
 * a failure toast and the activity stays open.
 */
package com.albeno.yowo.activity;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;

class FeedbackTask implements Runnable {

	final FeedbackActivity activity;
	
	FeedbackTask(FeedbackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		final String email = activity.emailEt.getText().toString().trim();
		final String info = activity.contentEt.getText().toString().trim();
		boolean result = activity.getApp2().getApiClient().sendFeedback(email, info, activity.getApp2().getCurrentDraft().name);
		if (result) {
			activity.finish();
			ToastUtil.showLongToast(R.string.view_feed_back_success);
		} else {
			ToastUtil.showLongToast(R.string.view_feed_back_faild);
		}
	}

}

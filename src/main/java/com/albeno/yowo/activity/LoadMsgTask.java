package com.albeno.yowo.activity;

import android.os.Message;

import com.albeno.yowo.model.MessageInfo;

import java.util.List;

/**
 * Fetches the first page of messages and passes it to the activity handler as 1021.
 */
class LoadMsgTask implements Runnable {

	final UserMsgActivity activity;

	LoadMsgTask(UserMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// An empty cursor asks for the first page. A null result is passed on too, so the
		// progress is dismissed.
		final List<MessageInfo> result = activity.getApp2().getApiClient().getUserMessages("");
		Message pendingMessage = activity.handler.obtainMessage(1021, result);
		activity.handler.sendMessage(pendingMessage);
	}

}

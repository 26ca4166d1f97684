/*
 * Loads older user messages, using the id of the last message in the list as the cursor, and posts
 * the result to the handler as code 1020.
 */
package com.albeno.yowo.activity;

import android.os.Message;

import com.albeno.yowo.model.MessageInfo;

import java.util.List;

class LoadLastMsgTask implements Runnable {

	final UserMsgActivity activity;
	
	LoadLastMsgTask(UserMsgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// msgs must not be empty, because size() - 1 is then -1 and get throws.
		final MessageInfo msg = activity.msgs.get(activity.msgs.size() - 1);
		final String cursor = msg.id;
		final List<MessageInfo> result = activity.getApp2().getApiClient().getUserMessages(cursor);
		
		Message pendingMessage = activity.handler.obtainMessage(1020, result);
		activity.handler.sendMessage(pendingMessage);
	}
	
}

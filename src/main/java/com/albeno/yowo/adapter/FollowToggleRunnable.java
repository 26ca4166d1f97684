/*
 * Flips one message's follow flag, copies it to every listed message from the same messager, and
 * redraws the list. Running it twice restores the original state.
 */
package com.albeno.yowo.adapter;

import com.albeno.yowo.model.MessageInfo;

import java.util.List;

class FollowToggleRunnable implements Runnable {

	final UserMsgAdapter adapter;
	final MessageInfo msgInfo;

	FollowToggleRunnable(UserMsgAdapter adapter, MessageInfo msgInfo) {
		this.adapter = adapter;
		this.msgInfo = msgInfo;
	}

	public void run() {

		if (msgInfo.hasFollowed) {
			msgInfo.hasFollowed = false;
		} else {
			msgInfo.hasFollowed = true;
		}
		for (MessageInfo msg : (List<MessageInfo>) adapter.msgList) {
			if (msg.messagerId.equals(msgInfo.messagerId)) {
				msg.hasFollowed = msgInfo.hasFollowed;
			}
		}
		adapter.notifyDataSetChanged();

	}

}

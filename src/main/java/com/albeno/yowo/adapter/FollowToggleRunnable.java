package com.albeno.yowo.adapter;

import com.albeno.yowo.model.MessageInfo;

import java.util.List;

class FollowToggleRunnable implements Runnable {

	final UserMsgAdapter adapter;

	FollowToggleRunnable(UserMsgAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {

		// Flips the clicked row, then copies the state to every message from the same messagerId
		// so their rows agree.
		MessageInfo msgInfo = (MessageInfo) adapter.msgList.get(adapter.clickedHolder.position);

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

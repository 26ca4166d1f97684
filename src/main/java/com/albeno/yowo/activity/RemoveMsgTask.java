/*
 * Background job that deletes one message on the server by id; DeleteMsgCallback has already
 * removed the message from the local list.
 */
package com.albeno.yowo.activity;

import com.albeno.yowo.model.MessageInfo;

class RemoveMsgTask implements Runnable {

	final DeleteMsgCallback parent;
	final MessageInfo msg;
	
	RemoveMsgTask(DeleteMsgCallback parent, MessageInfo msg) {
		this.parent = parent;
		this.msg = msg;
	}
	
	@Override
	public void run() {
		parent.activity.getApp2().getApiClient().deleteMessage(msg.id);
	}

}

/*
 * Fetches the interest list through the app's API client and sends it as the message's obj to the
 * activity's handler, which fills the adapter.
 */
package com.albeno.yowo.activity;

import android.os.Message;

import java.util.List;

class PrePublishLoadTask implements Runnable {
	final PrePublishActivity activity;

	PrePublishLoadTask(PrePublishActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		List list = activity.getApp2().getApiClient().getInterests();
		Message message = new Message();
		message.obj = list;
		activity.handler.sendMessage(message);
	}

}

/*
 * Receives the interest list loaded off the UI thread, stores it on the activity and passes it to
 * the interest adapter.
 */
package com.albeno.yowo.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class PrePublishHandler extends Handler {
	final PrePublishActivity activity;

	PrePublishHandler(PrePublishActivity activity) {
		super();
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		activity.dataList = (List) msg.obj;
		activity.interestAdapter.setInterests(activity.dataList);
	}

}

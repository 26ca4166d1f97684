/*
 * Handler that receives user lists from LoadFansTask and LoadMoreFansTask. For either message code
 * it appends the list to FansActivity.items, refreshes through refreshFansTask and shows the list
 * view.
 */
package com.albeno.yowo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

class FansHandler extends Handler {

	final FansActivity activity;
	
	FansHandler(FansActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1020:
		case 1021:
			final List users = (List)msg.obj;
			// Codes 1020 and 1021 both append, and neither clears items first.
			activity.items.addAll(users);
			activity.runOnUiThread(activity.refreshFansTask);
			activity.runOnUi();
			activity.fansListView.setVisibility(View.VISIBLE);
			break;
		}
	}

}

/*
 * Handler fed by the favor loading tasks. Code 1020 appends a further batch and advances page;
 * code 1021 replaces items with a first batch and sets page to the next page to request.
 */
package com.albeno.yowo.activity;

import android.os.Handler;
import android.os.Message;

import com.albeno.yowo.model.UserInfo;

import java.util.List;

class FavorHandler extends Handler {

	final FavorGuysActivity activity;
	
	FavorHandler(FavorGuysActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1020:
			activity.page += 1;
			final List<UserInfo> italianList = (List<UserInfo>)msg.obj;
			activity.items.addAll(italianList);
			activity.refreshList();
			break;
		case 1021:
			// The first load asked for page 1, so the next load-more asks for page 2. Each later
			// 1020 message then adds one, for example 2 becomes 3.
			activity.page = 2;
			activity.runOnUi();
			final List<UserInfo> users = (List<UserInfo>)msg.obj;
			activity.items.clear();
			activity.items.addAll(users);
			activity.refreshList();
			break;
		}
	}

}

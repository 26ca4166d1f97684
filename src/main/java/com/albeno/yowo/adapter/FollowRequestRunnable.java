package com.albeno.yowo.adapter;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.model.MessageInfo;

class FollowRequestRunnable implements Runnable {

	final UserMsgAdapter adapter;

	FollowRequestRunnable(UserMsgAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {

		MessageInfo msgInfo = (MessageInfo) adapter.msgList
				.get(adapter.clickedHolder.position);
		// Read before the toggle is posted, so the request is sent with the state the user saw.
		boolean hasFollowed = msgInfo.hasFollowed;

		// Optimistic: the row flips without waiting for the request.
		adapter.handler.post(adapter.followToggleTask);
		boolean succeeded = adapter.activity.getApp2().getApiClient()
				.changeFollow(hasFollowed, msgInfo.messagerId);
		if (!succeeded) {
			// The request failed: flip the row back to the state the user saw.
			ToastUtil.showShortToast(hasFollowed ? R.string.view_home_hot_unfollow_faild : R.string.view_home_hot_follow_faild);
			adapter.handler.post(adapter.followToggleTask);
		}

	}

}

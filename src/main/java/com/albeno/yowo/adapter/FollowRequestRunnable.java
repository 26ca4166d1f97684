package com.albeno.yowo.adapter;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.model.MessageInfo;

class FollowRequestRunnable implements Runnable {

	final UserMsgAdapter adapter;
	final MessageInfo msgInfo;
	final Runnable followToggleTask;

	FollowRequestRunnable(UserMsgAdapter adapter) {
		this.adapter = adapter;
		// The clicked row's message is kept now, since clickedHolder changes with the next click.
		this.msgInfo = (MessageInfo) adapter.msgList.get(adapter.clickedHolder.position);
		this.followToggleTask = new FollowToggleRunnable(adapter, msgInfo);
	}

	public void run() {

		// Read before the toggle is posted, so the request is sent with the state the user saw.
		boolean hasFollowed = msgInfo.hasFollowed;

		// Optimistic: the row flips without waiting for the request.
		adapter.handler.post(followToggleTask);
		boolean succeeded = adapter.activity.getApp2().getApiClient()
				.changeFollow(hasFollowed, msgInfo.messagerId);
		if (!succeeded) {
			// The request failed: flip the row back to the state the user saw.
			ToastUtil.showShortToast(hasFollowed ? R.string.view_home_hot_unfollow_faild : R.string.view_home_hot_follow_faild);
			adapter.handler.post(followToggleTask);
		}

	}

}

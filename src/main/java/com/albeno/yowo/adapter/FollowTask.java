/*
 * Runs on the task executor: posts a FollowUiUpdate that flips the user's flag at once, sends the
 * request with the state before the flip, and on failure posts a second FollowUiUpdate that flips
 * it back. It clears followPending last.
 */
package com.albeno.yowo.adapter;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.model.UserInfo2;

class FollowTask implements Runnable {
	FindUserAdapter owner;
	UserInfo2 user;

	public FollowTask(FindUserAdapter owner, UserInfo2 user) {
		this.owner = owner;
		this.user = user;
	}

	public void run() {
		// Captured before posting the UI update, which may run at any time, so the request always
		// carries the state before the flip.
		final boolean wasFollowing = user.hasFollowed;
		// 先立即更新图标，请求失败时再恢复
		owner.activity.runOnUiThread(new FollowUiUpdate(owner,user));

		boolean success = owner.activity.getApp2().getApiClient().changeFollow(wasFollowing, user.userId);
		if (!success) {
			ToastUtil.showShortToast(R.string.view_home_hot_follow_faild);
			owner.activity.runOnUiThread(new FollowUiUpdate(owner,user));
		}

		owner.followPending = false;
	}
}

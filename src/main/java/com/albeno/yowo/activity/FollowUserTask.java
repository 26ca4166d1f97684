package com.albeno.yowo.activity;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;

/**
 * Follows or unfollows the shown user. The server gets the state from before the tap; only a
 * successful request flips the state, through ToggleFollowUserTask on the UI thread.
 */
class FollowUserTask implements Runnable {

	final UserDetailActivity activity;

	FollowUserTask(UserDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		boolean wasFollowing = activity.user.hasFollowed;
		boolean success = activity.getApp2().getApiClient().changeFollow(wasFollowing, activity.user.userId);
		if (success) {
			activity.runOnUiThread(activity.toggleFollowTask);
		} else if (wasFollowing) {
			ToastUtil.showShortToast(R.string.view_home_hot_unfollow_faild);
		} else {
			ToastUtil.showShortToast(R.string.view_home_hot_follow_faild);
		}
	}
}

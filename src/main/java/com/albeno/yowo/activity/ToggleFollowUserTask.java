package com.albeno.yowo.activity;

import com.albeno.yowo.R;

/**
 * Runs on the UI thread after a successful follow request: flips the shown user's state, its
 * button and fans count, and the current user's follow count.
 */
class ToggleFollowUserTask implements Runnable {

	final UserDetailActivity activity;

	ToggleFollowUserTask(UserDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.user.hasFollowed = !activity.user.hasFollowed;
		if (activity.user.hasFollowed) {
			activity.followBtn.setImageResource(R.drawable.btn_user_followed);
			activity.fragment.incrementFans();
			activity.getApp2().getCurrentDraft().followCount++;
		} else {
			activity.followBtn.setImageResource(R.drawable.btn_user_follow);
			activity.fragment.decrementFans();
			activity.getApp2().getCurrentDraft().followCount--;
		}
	}
}

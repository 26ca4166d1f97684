/*
 * Flips a user's follow flag on the UI thread, moves the draft's followCount to match, copies the
 * flag to the same user in the app's messages list, and redraws FindUserAdapter; running it twice
 * restores both the flag and the count.
 */
package com.albeno.yowo.adapter;

import com.albeno.yowo.model.UserInfo2;

class FollowUiUpdate implements Runnable {
	FindUserAdapter owner;
	UserInfo2 user;

	public FollowUiUpdate(FindUserAdapter owner, UserInfo2 user) {
		this.owner = owner;
		this.user = user;
	}

	public void run() {
		user.hasFollowed = !user.hasFollowed;

		if (user.hasFollowed)
			owner.activity.getApp2().getCurrentDraft().followCount++;
		else
			owner.activity.getApp2().getCurrentDraft().followCount--;

		if (owner.activity.getApp2().getMessages().contains(user))
			((UserInfo2) owner.activity.getApp2().getMessages().get(owner.activity.getApp2().getMessages()
					.indexOf(user))).hasFollowed = user.hasFollowed;

		owner.notifyDataSetChanged();
	}
}

/*
 * Runs on the task executor after FansAdapter.toggleFollow has flipped pendingUser.hasFollowed,
 * and sends changeFollow the negated flag, which is the state before the click. On failure it
 * shows a toast chosen by the current flag and posts a UI-thread runnable that flips the flag back
 * and redraws. On success it moves the draft's followCount by one toward the new state.
 */
package com.albeno.yowo.adapter;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.model.UserInfo2;

class FollowRequestTask implements Runnable {
	
	final FansAdapter owner;
	
	FollowRequestTask(FansAdapter x) {
		owner = x;
	}
	
	public void run() {
		boolean success = owner.activity.getApp2().getApiClient().changeFollow(!owner.pendingUser.hasFollowed, owner.pendingUser.userId);
		owner.activity.runOnUi();
		if (!success) {		
			if (owner.pendingUser.hasFollowed)
				ToastUtil.showShortToast(R.string.view_home_hot_follow_faild);
			else
				ToastUtil.showShortToast(R.string.view_home_hot_unfollow_faild);
			// Captured in a final local so the posted runnable restores this user even if
			// pendingUser is replaced before it runs.
			final UserInfo2 user = owner.pendingUser;
			owner.activity.runOnUiThread(new Runnable() {
				public void run() {
					user.hasFollowed = !user.hasFollowed;
					owner.notifyDataSetChanged();
				}
			});
		} else {
				// Example: an unfollow leaves hasFollowed false, so followCount drops by one.
				if (!owner.pendingUser.hasFollowed)
					owner.activity.getApp2().getCurrentDraft().followCount--;
				else
					owner.activity.getApp2().getCurrentDraft().followCount++;
		}
	}
}

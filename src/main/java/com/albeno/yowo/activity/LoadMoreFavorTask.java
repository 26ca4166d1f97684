/*
 * Fetches the next batch for FavorGuysActivity and sends it as code 1020, which FavorHandler
 * appends and uses to advance page. A null or empty result shows a toast and disables load-more
 * through HideFavorLoadingTask.
 */
package com.albeno.yowo.activity;

import android.os.Message;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.model.UserInfo;

import java.util.List;

class LoadMoreFavorTask implements Runnable {

	final FavorGuysActivity activity;
	
	LoadMoreFavorTask(FavorGuysActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Long time = 0L;
		List<UserInfo> users = null;
		if (activity.favorType == 0) {
			// Types 0 and 1 page by time: the cursor is the date or lastReadTime of the last item,
			// so items must not be empty.
			time = activity.items.get(activity.items.size() - 1).date;
			users = activity.getApp2().getApiClient().getVideoFavorUsers(activity.videoId, 1, time);
		} else if (activity.favorType == 1) {
			time = activity.items.get(activity.items.size() - 1).lastReadTime;
			users = activity.getApp2().getApiClient().getInterestUsers(activity.interestId, time);
		} else if (activity.favorType == 2) {
			// Type 2 pages by number instead, and FavorHandler raises page after each appended
			// batch.
			users = activity.getApp2().getApiClient().getInterestUsersByPage(activity.interestId, activity.page);
		}
		if (users != null && users.size() > 0) {
			final Message msg = activity.handler.obtainMessage(1020, users);
			activity.handler.sendMessage(msg);
		} else {
			ToastUtil.showShortToast(R.string.view_find_friend_more);
			activity.runOnUiThread(new HideFavorLoadingTask(this));
		}
	}

}

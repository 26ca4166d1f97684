/*
 * Fetches the next page of friends for the current tab, using the last shown user's id as the
 * paging cursor. A non-empty page goes to the activity handler as message 1020. An empty or null
 * page shows a toast and queues LoadMoreDoneTask on the UI thread.
 */
package com.albeno.yowo.activity;

import android.os.Message;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.model.UserInfo2;

import java.util.List;

/**
 * 加载更多任务
 */
class LoadMoreTask implements Runnable {

    final FindFriendActivity activity;

    LoadMoreTask(FindFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The tab is captured before the network call so that a later tab switch can be detected
        // and the page dropped.
        int tab = activity.tabIndex;
        String id2 = null;
        // The current tab's list must hold at least one entry, since its last element supplies the
        // cursor id.
        if (tab == 0) {
            int index = activity.searchResults.size();
            id2 = activity.searchResults.get(index - 1).userId;
        } else if (tab == 1) {
            int size = activity.recommendList.size();
            id2 = activity.recommendList.get(size - 1).userId;
        } else {
            int size = activity.rankingList.size();
            id2 = activity.rankingList.get(size - 1).userId;
        }

        List<UserInfo2> list = activity.getApp2().getApiClient().findFriends(tab, id2, activity.keyword);
        if (activity.tabIndex != tab) {
            // The user switched tabs meanwhile: the page belongs to another list.
            activity.loading = false;
        } else if (list != null && list.size() > 0) {
            Message msg = activity.handler.obtainMessage(1020, list);
            activity.handler.sendMessage(msg);
        } else {
            ToastUtil.showShortToast(R.string.view_find_friend_more);
            activity.runOnUiThread(new LoadMoreDoneTask(this));
        }
    }
}

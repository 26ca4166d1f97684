package com.albeno.yowo.activity;

import android.os.Message;

import com.albeno.yowo.model.UserInfo2;

import java.util.List;

/**
 * 查询当前标签页的好友列表(首页)
 */
class FindFriendSearchTask implements Runnable {

    final FindFriendActivity activity;

    FindFriendSearchTask(FindFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The tab is read once so that the query uses one consistent tab even if the user switches
        // tabs meanwhile.
        final int tabTemp = activity.tabIndex;
        final List<UserInfo2> list = activity.getApp2().getApiClient().findFriends(tabTemp, "", activity.keyword);

        // A null or empty result posts nothing to the handler and runs clearResultsTask on the UI
        // thread instead, unless the user has switched tabs meanwhile.
        if (list != null && list.size() > 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.tabIndex == tabTemp) {
                        Message msg = activity.handler.obtainMessage(1021, list);
                        activity.handler.dispatchMessage(msg);
                    }
                }
            });
        } else if (activity.tabIndex == tabTemp) {
            activity.runOnUiThread(activity.clearResultsTask);
        }

    }
}

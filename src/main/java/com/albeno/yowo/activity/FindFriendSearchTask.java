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
        int tabTemp = activity.tabIndex;
        List<UserInfo2> list = activity.getApp2().getApiClient().findFriends(tabTemp, "", activity.keyword);

        // A null or empty result posts nothing to the handler and runs refreshTask on the UI
        // thread instead.
        if (list != null && list.size() > 0) {
            Message msg = activity.handler.obtainMessage(1021, list);
            activity.handler.sendMessage(msg);
        } else {
            activity.runOnUiThread(activity.refreshTask);
        }

    }
}

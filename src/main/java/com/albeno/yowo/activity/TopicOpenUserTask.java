/*
 * Looks up the topic creator by creatorId on the calling thread and, when found, starts
 * UserDetailActivity with the loaded user under "user_info".
 */
package com.albeno.yowo.activity;

import android.content.Intent;

import com.albeno.yowo.model.UserInfo2;

/**
 * Opens the creator's page. Its result (6013) brings back the follow state.
 */
class TopicOpenUserTask implements Runnable {

    final TopicActivity activity;

    TopicOpenUserTask(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UserInfo2 user = activity.getApp2().getApiClient().getUserInfo(activity.interestInfo.creatorId);
        // If the lookup returns null, nothing is started and no message is shown.
        if (user != null) {
            Intent intent = new Intent(activity, UserDetailActivity.class);
            intent.putExtra("user_info", user);
            activity.startActivityForResult(intent, 6013);
        }
    }
}

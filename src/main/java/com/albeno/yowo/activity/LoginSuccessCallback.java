package com.albeno.yowo.activity;

import android.content.SharedPreferences;

import com.albeno.yowo.frag.dlg.IndexCallback;

/**
 * After a login from the topic page: reloads the shown list for the new user and, on the first
 * login ("recommend_once"), shows the recommended users as the home page does.
 */
class LoginSuccessCallback implements IndexCallback {

    final TopicActivity activity;

    LoginSuccessCallback(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexSelected(int index) {
        activity.onRefresh();
        if (activity.getApp2().getPreferences().getBoolean("recommend_once", true)) {
            activity.getApp2().getTaskExecutor().execute(activity.showRecommendTask);
            SharedPreferences.Editor editor = activity.getApp2().getPreferences().edit();
            editor.putBoolean("recommend_once", false);
            editor.commit();
        }
    }
}

/*
 * Fetches one user's info through the API client and opens UserDetailActivity with it as the
 * user_info extra.
 */
package com.albeno.yowo.adapter;

import android.content.Intent;

import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.model.UserInfo2;

/**
 * 打开用户详情页
 */
class OpenUserDetailTask implements Runnable {
    final VideoDetailAdapter adapter;
    final String userId;
    
    OpenUserDetailTask(VideoDetailAdapter adapter, String userId) {
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void run() {
        UserInfo2 user = adapter.activity.getApp2().getApiClient().getUserInfo(userId);
        // A null result opens nothing; otherwise the activity is started for a result with request
        // code 6021.
        if (user != null) {
            Intent intent = new Intent(adapter.activity, UserDetailActivity.class);
            intent.putExtra("user_info", user);
            adapter.activity.startActivityForResult(intent, 6021);
        }
    }
}

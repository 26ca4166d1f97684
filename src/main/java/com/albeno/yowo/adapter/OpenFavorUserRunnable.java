package com.albeno.yowo.adapter;

import android.content.Intent;

import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.model.UserInfo2;

class OpenFavorUserRunnable implements Runnable{
    final FindUserAdapter2 adapter;
    final String userId;

    OpenFavorUserRunnable(FindUserAdapter2 adapter, String userId) {
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void run() {
        // Fetches the user off the UI thread, then opens the detail screen with request code 6015;
        // a null result opens nothing.
        UserInfo2 user = this.adapter.activity.getApp2().getApiClient().getUserInfo(userId);
        if (user != null) {
            Intent intent = new Intent(this.adapter.activity, UserDetailActivity.class);
            intent.putExtra("user_info", user);
            this.adapter.activity.startActivityForResult(intent, 6015);
        }
    }
}

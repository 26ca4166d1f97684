package com.albeno.yowo.frag;

import android.app.Activity;

import com.albeno.yowo.model.UserInfo2;

/**
 * Loads the fragment's user off the UI thread, then binds the header on the UI thread. A failed
 * load only closes the progress.
 */
class LoadUserTask implements Runnable {

    final UserFragment fragment;

    LoadUserTask(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final UserInfo2 user = fragment.getApp().getApiClient().getUserInfo(fragment.userId);
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (user != null) {
                    fragment.userInfo = user;
                    fragment.bindUserInfo();
                } else {
                    fragment.dismissProgress();
                }
            }
        });
    }
}

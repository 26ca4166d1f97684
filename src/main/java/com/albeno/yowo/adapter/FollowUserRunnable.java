/*
 * Runs one follow change off the UI thread: flips the local state at once, calls the server with
 * the pre-flip value, and on failure shows a toast and flips it back.
 */
package com.albeno.yowo.adapter;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.model.UserInfo;

class FollowUserRunnable implements Runnable {
    final FindUserAdapter2 adapter;
    UserInfo user;

    public FollowUserRunnable(FindUserAdapter2 adapter, UserInfo user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void run() {
        boolean has = this.user.hasFollowed;
        this.adapter.activity.runOnUiThread(new ToggleFollowUiRunnable(this.adapter, this.user));

        //更新服务器，失败则恢复本地状态
        boolean result = this.adapter.activity.getApp2().getApiClient().changeFollow(has, this.user.userId);
        if (!result){
            ToastUtil.showShortToast(R.string.view_home_hot_follow_faild);
            this.adapter.activity.runOnUiThread(new ToggleFollowUiRunnable(this.adapter,this.user));
        }
        // Cleared after the server call so the adapter accepts the next follow tap.
        this.adapter.following = false;
    }
}

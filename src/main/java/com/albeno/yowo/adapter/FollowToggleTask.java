/*
 * Flips the kept user's followed flag and moves the current draft's follow count the same way,
 * then redraws the list; it runs on the UI thread, and running it a second time undoes the first.
 */
package com.albeno.yowo.adapter;

import com.albeno.yowo.model.UserInfo2;

/**
 * 关注点击引起的控件变换
 *
 */
class FollowToggleTask implements Runnable {
    final FriendRecommendAdapter adapter;
    final UserInfo2 target;
    FollowToggleTask(FriendRecommendAdapter adapter, UserInfo2 target){
        this.adapter = adapter;
        this.target = target;
    }
    @Override
    public void run() {
        // 根据操作的用户更新当前的用户显示样式
        target.hasFollowed = !target.hasFollowed;

        // 根据是否关注的结果， 修改当前关注数变量
        if (target.hasFollowed) {
            // For example, a count of 4 becomes 5 on follow and returns to 4 when the task runs
            // again.
            adapter.fragment.getApp().getCurrentDraft().followCount++;
        } else {
            adapter.fragment.getApp().getCurrentDraft().followCount--;
        }
        adapter.notifyDataSetChanged();
    }
}

package com.albeno.yowo.adapter;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;

/**
 * 提交关注并更新关注状态
 * 
 */
class DetailFollowTask implements Runnable {
    final VideoDetailAdapter adapter;

    DetailFollowTask(VideoDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // The flag passed is the one from before the call; afterwards the local flag follows
        // the result.
        if (adapter.videoInfo.user.hasFollowed) {
            return;
        }
        boolean result = adapter.activity.getApp2().getApiClient().changeFollow(adapter.videoInfo.user.hasFollowed,
                adapter.videoInfo.user.userId);
        adapter.videoInfo.user.hasFollowed = result;
        int index = adapter.activity.getApp2().getMessages().indexOf(adapter.videoInfo.user);
        // followCount and the result extra change only when the user is found in messages; only
        // position 3 sets the extra.
        if (result && index != -1) {
            adapter.activity.getApp2().getMessages().get(index).hasFollowed = true;
            adapter.activity.getApp2().getCurrentDraft().followCount++;
            if (adapter.position == 3) {
                adapter.activity.putResultExtra("follow", "success");
            }
        }
        // A failed request only shows a toast; local state stays unfollowed.
        if (!result) {
            ToastUtil.showShortToast(R.string.view_home_hot_follow_faild);
        }
    }
}

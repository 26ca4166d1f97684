package com.albeno.yowo.adapter;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;

/**
 * 提交点赞状态，失败时提示用户并恢复界面
 * 
 */
class DetailLikeRequestTask implements Runnable {
    final VideoDetailAdapter adapter;

    DetailLikeRequestTask(VideoDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // Sends the state already toggled locally; on failure a toast shows and toggleLikeTask is run
        // on the UI thread.
        boolean flag = adapter.videoInfo.isFavorite;
        boolean result = adapter.activity.getApp2().getApiClient().toggleFavor(flag, adapter.videoInfo.videoId);
        if (!result) {
            ToastUtil.showShortToast(R.string.view_home_hot_comment_faild);
            adapter.activity.runOnUiThread(adapter.toggleLikeTask);
        }
    }
}

package com.albeno.yowo.adapter;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.model.VideoInfo;

/**
 * 在线程中提交点赞状态
 * 
 */
class FeedLikeRequestTask implements Runnable {
    final VideoFeedAdapter adapter;

    FeedLikeRequestTask(VideoFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        VideoInfo item = adapter.videos.get(adapter.currentHolder.position);
        // Sends the like state already set locally; a failed request shows a toast and posts
        // toggleLikeTask on the handler.
        boolean flag = item.isFavorite;
        boolean result = adapter.activity.getApp2().getApiClient().toggleFavor(flag, item.videoId);
        if (!result) {
            ToastUtil.showShortToast(R.string.view_home_hot_comment_faild);
            adapter.handler.post(adapter.toggleLikeTask);
        }
    }
}

/*
 * Receives download events for the feed's playing video and posts each one as a task with
 * runOnUiThread. Each task checks requestId against playingHolder's position.
 */
package com.albeno.yowo.adapter;

import com.albeno.yowo.util.DownloadListener;

/**
 * 视频下载进度更新和完成回调
 * 
 */
class ItemDownloadCallback implements DownloadListener {
    final VideoFeedAdapter adapter;
    /**
     * The list position whose download this callback follows.
     */
    public int requestId;

    public ItemDownloadCallback(VideoFeedAdapter adapter, int requestId) {
        this.adapter = adapter;
        this.requestId = requestId;
    }

    @Override
    public void onStart() {
        adapter.activity.runOnUiThread(new ResetItemProgressTask(this));
    }

    @Override
    public void onProgress(int progress) {
        adapter.activity.runOnUiThread(new UpdateItemProgressTask(this, progress));
    }

    @Override
    public void onResult(String result) {
        adapter.activity.runOnUiThread(new CompleteItemProgressTask(this, result));
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onFailed(String result) {
        // Failures are filtered here, before posting, so ErrorItemTask itself needs only the null
        // check.
        if (adapter.playingHolder != null && adapter.playingHolder.position == requestId) {
            adapter.activity.runOnUiThread(new ErrorItemTask(this, result));
        }
    }
}

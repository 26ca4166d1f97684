/*
 * Turns each download event for the detail page into a task passed to runOnUiThread, so the views
 * are changed only on the UI thread.
 */
package com.albeno.yowo.adapter;

import com.albeno.yowo.util.DownloadListener;

/**
 * 下载进度更新和完成回调
 * 
 */
class DownloadProgressCallback implements DownloadListener {
    final VideoDetailAdapter adapter;
    /**
     * Every task compares this with currentHolder.position, so updates from an older download
     * never touch a holder now showing another.
     */
    public int requestId;

    public DownloadProgressCallback(VideoDetailAdapter adapter, int requestId) {
        this.adapter = adapter;
        this.requestId = requestId;
    }

    @Override
    public void onStart() {
        adapter.activity.runOnUiThread(new ResetDetailProgressTask(this));
    }

    @Override
    public void onProgress(int progress) {
        adapter.activity.runOnUiThread(new UpdateDetailProgressTask(this, progress));
    }

    /**
     * The finished file arrives here; onComplete carries no data and does nothing.
     */
    @Override
    public void onResult(String result) {
        adapter.activity.runOnUiThread(new CompleteDetailProgressTask(this, result));
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onFailed(String result) {
        // Failures also reach showVideo, through ErrorProgressTask, with the failure text as the
        // result.
        adapter.activity.runOnUiThread(new ErrorProgressTask(this, result));
    }
}

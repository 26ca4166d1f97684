/*
 * Finishes the feed's download display on the UI thread: it fills the bar, shows 100 %, and passes
 * the result to showVideo.
 */
package com.albeno.yowo.adapter;

/**
 * 完成下载进度条
 * 
 */
class CompleteItemProgressTask implements Runnable {
    final ItemDownloadCallback callback;
    final String result;

    CompleteItemProgressTask(ItemDownloadCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        // Does nothing when no row is playing or the playing row's position differs from
        // requestId.
        if (callback.adapter.playingHolder != null && callback.adapter.playingHolder.position == callback.requestId) {
            callback.adapter.playingHolder.progressView.setText("100 %");
            callback.adapter.playingHolder.progressBar.setProgress(1.0f);
            callback.adapter.showVideo(result);
        }
    }
}

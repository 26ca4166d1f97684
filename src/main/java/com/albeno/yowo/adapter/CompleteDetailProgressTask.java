/*
 * Finishes the detail page's download display on the UI thread: it fills the circle, shows 100 %,
 * and hands the result to showVideo.
 */
package com.albeno.yowo.adapter;

/**
 * 完成下载进度条
 *
 */
class CompleteDetailProgressTask implements Runnable {
    final DownloadProgressCallback callback;
    final String result;

    CompleteDetailProgressTask(DownloadProgressCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        // Skipped when no holder is shown or the holder now shows another position than the one
        // requested.
        if (callback.adapter.currentHolder != null && callback.adapter.currentHolder.position == callback.requestId) {
            callback.adapter.currentHolder.progressText.setText("100 %");
            callback.adapter.currentHolder.progressCircle.setProgress(1.0f);
            callback.adapter.showVideo(result);
        }
    }
}

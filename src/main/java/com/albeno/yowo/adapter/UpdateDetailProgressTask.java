/*
 * Shows a detail download's progress on the UI thread, for the holder at the requested position
 * only.
 */
package com.albeno.yowo.adapter;

/**
 * 更新进度条
 *
 */
class UpdateDetailProgressTask implements Runnable {
    final DownloadProgressCallback callback;
    final int progress;

    UpdateDetailProgressTask(DownloadProgressCallback callback, int progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (callback.adapter.currentHolder != null && callback.adapter.currentHolder.position == callback.requestId) {
            callback.adapter.currentHolder.progressText.setText(progress + " %");
            // Dividing by 100.0f keeps the fraction: 45 gives "45 %" and 0.45, where integer
            // division would give 0.
            callback.adapter.currentHolder.progressCircle.setProgress(progress / 100.0f);
        }
    }
}

/*
 * Resets the detail download display when a download starts: the text reads 0 % and the circle is
 * empty.
 */
package com.albeno.yowo.adapter;

import android.view.View;

/**
 * 重置进度条和百分比
 *
 */
class ResetDetailProgressTask implements Runnable {
    final DownloadProgressCallback callback;

    ResetDetailProgressTask(DownloadProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.adapter.currentHolder != null && callback.adapter.currentHolder.position == callback.requestId) {
            callback.adapter.currentHolder.progressText.setText("0 %");
            callback.adapter.currentHolder.progressCircle.setProgress(0.0f);
            // The percent text is hidden and the circle is shown; later updates change the text
            // but do not make it visible.
            callback.adapter.currentHolder.progressText.setVisibility(View.GONE);
            callback.adapter.currentHolder.progressCircle.setVisibility(View.VISIBLE);
        }
    }
}

package com.albeno.yowo.adapter;

import android.view.View;

/**
 * 重置进度条和百分比
 *
 */
class ResetProgressTask2 implements Runnable {
    final DownloadProgressCallback callback;

    ResetProgressTask2(DownloadProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Acts only when the current holder still carries this download's requestId.
        if (callback.adapter.currentHolder != null && callback.adapter.currentHolder.requestId == callback.requestId) {
            callback.adapter.currentHolder.percentText.setText("0 %");
            callback.adapter.currentHolder.progressBar.setProgress(0.0f);
            // At start the percent text stays hidden; only the bar is shown.
            callback.adapter.currentHolder.percentText.setVisibility(View.GONE);
            callback.adapter.currentHolder.progressBar.setVisibility(View.VISIBLE);
        }
    }
}

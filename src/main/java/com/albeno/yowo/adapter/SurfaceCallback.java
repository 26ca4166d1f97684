/*
 * Watches the detail video's surface: creation and changes are only logged, and when the surface
 * is destroyed, playback is paused through the adapter.
 */
package com.albeno.yowo.adapter;

import android.view.SurfaceHolder;

import com.albeno.common.util.Logger;

/**
 * 视频视图回调
 * 
 */
class SurfaceCallback implements SurfaceHolder.Callback {
    final VideoDetailAdapter adapter;

    SurfaceCallback(VideoDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.logDebug("===============surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.logDebug("===============surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Pausing here stops playback once the surface to draw into is gone.
        adapter.pausePlayback();
    }
}

/*
 * Fetches the uploaded video by the current item's remark through the API client, then opens
 * VideoDetailActivity from the home activity with video_type 6 and request code 1000.
 */
package com.albeno.yowo.adapter;

import android.content.Intent;

import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.VideoDetailActivity;
import com.albeno.yowo.model.VideoInfo;

class OpenUploadedVideoRunnable implements Runnable {
    final HomeVideoUploadAdapter adapter;

    OpenUploadedVideoRunnable(HomeVideoUploadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        VideoInfo video = adapter.activity.getApp2().getApiClient().getVideo(adapter.currentVideo.remark);
        // A null result opens nothing; remark is read from currentVideo when this runs, not when
        // it was queued.
        if (video == null) {
            return;
        }

        Intent intent = new Intent(adapter.activity, VideoDetailActivity.class);
        intent.putExtra("video_type", 6);
        intent.putExtra("video_info", video);
        ((HomeActivity) adapter.activity).startActivityForResult(intent, 1000);
    }
}

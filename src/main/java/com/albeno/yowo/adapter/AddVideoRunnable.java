/*
 * Appends one upload item to HomeVideoUploadAdapter's shared videos list and redraws it; addVideo
 * posts this to the UI thread, where both steps happen.
 */
package com.albeno.yowo.adapter;

import com.albeno.yowo.model.MediaFile;

class AddVideoRunnable implements Runnable {
    final HomeVideoUploadAdapter adapter;
    final MediaFile video;

    AddVideoRunnable(HomeVideoUploadAdapter adapter, MediaFile video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public void run() {
        adapter.videos.add(video);  //添加到列表
        adapter.notifyDataSetChanged(); //刷新
    }
}

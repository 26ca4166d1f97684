/*
 * Turns a newly recorded video's intent extras into a media file in the background, then either
 * saves it as a draft or publishes it. Saving is handed to SaveDraftTask on the UI thread.
 * Publishing marks the file as uploading, adds it to the upload list, posts 20002 to the home
 * fragment's handler and starts the upload with an UploadStatusReporter.
 */
package com.albeno.yowo.frag;

import android.content.Intent;
import android.os.Message;

import com.albeno.yowo.model.MediaFile;
import com.albeno.yowo.server.UploadStatusReporter;
import com.albeno.yowo.util.FileUtils;

class VideoPublishTask implements Runnable{
    final HomePagerFragment fragment;
    final Intent intent;
    
    VideoPublishTask(HomePagerFragment fragment,Intent intent){
        this.fragment = fragment;
        this.intent = intent;
    }
    
    @Override
    public void run() {
        String json = intent.getStringExtra("video_info");
        String snap = intent.getStringExtra("video_snap");
        String path = intent.getStringExtra("video_path");
        String source = intent.getStringExtra("video_tag");
        String interestId = intent.getStringExtra("interest_id");
        boolean isSinaShare = intent.getBooleanExtra("share_sina", false);
        boolean isSave = intent.getBooleanExtra("save_draft", false);
        String sinaToken = "";
        if(isSinaShare){
            sinaToken = intent.getStringExtra("sina_token");
        }
        MediaFile file = fragment.buildVideoInfo(path, json, source, snap, interestId);
        if(isSave){
            // No uploading flag is created on this path, so the saved draft still appears when
            // PersonalHandler rebuilds the list.
            fragment.getActivity().runOnUiThread(new SaveDraftTask(this, file));
        }else{
            FileUtils.createUploadingFlag(file.filePath);
            fragment.uploadAdapter.addVideo(file);
            file.retryCount = 1;
            Message msg = fragment.handler.obtainMessage(20002, file);
            fragment.handler.sendMessage(msg);
            UploadStatusReporter reporter = new UploadStatusReporter(file);
            // Unlike PublishDraftTask, this passes file.tag as the snapshot rather than the
            // video_snap extra.
            fragment.getApp().getApiClient().uploadVideo(10000, file.title, file.extension, file.source, "1", file.filePath, file.tag, FileUtils.getTrackFilePath(file.filePath), reporter, sinaToken);
        }
    }
}

/*
 * Publishes a saved draft in the background. It takes the draft out of the app's draft list by the
 * index in the intent, loads its media file, and applies the description and interest from the
 * intent. It then marks the file as uploading and adds it to the upload list. Finally it posts
 * 20002 with the file to the home fragment's handler and starts the upload, with an
 * UploadStatusReporter receiving its status.
 */
package com.albeno.yowo.frag;

import android.content.Intent;
import android.os.Message;

import com.albeno.yowo.model.MediaFile;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.server.UploadStatusReporter;
import com.albeno.yowo.util.FileUtils;

class PublishDraftTask implements Runnable{
    
    final HomePagerFragment fragment;
    final Intent intent;
    
    PublishDraftTask(HomePagerFragment fragment,Intent intent){
        this.fragment = fragment;
        this.intent = intent;
    }
    
    @Override
    public void run() {
        int index = intent.getIntExtra("video_index", 0);
        String snap = intent.getStringExtra("video_snap");
        boolean isSinaShare = intent.getBooleanExtra("share_sina", false);
        // The draft is removed before the upload starts, so the index must still match the list
        // the caller saw.
        VideoInfo info = (VideoInfo) fragment.getApp().getDrafts().remove(index);
        String path = info.videoUrl;
        String sinaToken = "";
        // The sina token is read only when sharing is on; otherwise an empty token is passed.
        if(isSinaShare){
            sinaToken = intent.getStringExtra("sina_token");
        }
        fragment.getApp().appendLog("HomeActivity,draft,publish,click;");
        MediaFile file = FileUtils.loadVideoItem(path);
        // The description and topic as edited on the pre-publish screen.
        file.title = intent.getStringExtra("video_info");
        file.source = intent.getStringExtra("interest_id");
        // The flag makes PersonalHandler skip this folder when it next rebuilds the drafts.
        FileUtils.createUploadingFlag(file.filePath);
        fragment.uploadAdapter.addVideo(file);
        file.retryCount = 1;
        Message msg = fragment.handler.obtainMessage(20002, file);
        fragment.handler.sendMessage(msg);
        UploadStatusReporter reporter = new UploadStatusReporter(file);
        fragment.getApp().getApiClient().uploadVideo(10000, file.title, file.extension, file.source, "1", file.filePath, snap, FileUtils.getTrackFilePath(file.filePath), reporter,sinaToken);
    }
}

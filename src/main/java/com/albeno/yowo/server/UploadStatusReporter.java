/*
 * Copies upload events onto a MediaFile. Progress goes to uploadState, and retryCount records the
 * outcome: 3 after an error and 2 after success, with the JSON kept in remark.
 */
package com.albeno.yowo.server;

import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.model.MediaFile;

public class UploadStatusReporter implements UploadListener {
    public MediaFile task;

    public UploadStatusReporter(MediaFile file){
        task = file;
    }

    @Override
    public void onError() {
        YowoApplication.getInstance().appendLog("HomeActivity,publishVideo,networkerror,-1;");
        task.retryCount = 3;
    }

    @Override
    public void onProgress(int percent) {
        task.uploadState = percent;
    }

    @Override
    public void onSuccess(String json) {
        task.retryCount = 2;
        task.remark = json;
    }
}

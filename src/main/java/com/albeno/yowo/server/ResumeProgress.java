package com.albeno.yowo.server;

/**
 * Qiniu upload progress of YowoApiClient.uploadFileDirect, reported as UploadProgress does.
 */
class ResumeProgress extends UploadProgress {

    ResumeProgress(YowoApiClient client, UploadListener listener) {
        super(client, listener);
    }
}

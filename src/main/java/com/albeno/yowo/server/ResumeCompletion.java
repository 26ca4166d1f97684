package com.albeno.yowo.server;

/**
 * The end of a Qiniu upload started by YowoApiClient.uploadFileDirect: handed on to the
 * ResultCallback as DeviceInfo does for uploadFile.
 */
class ResumeCompletion extends DeviceInfo {

    ResumeCompletion(YowoApiClient client, ResultCallback resultCallback, UploadListener uploadListener) {
        super(client, resultCallback, uploadListener);
    }
}

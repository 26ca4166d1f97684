package com.albeno.yowo.server;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

/**
 * The end of a Qiniu upload started by YowoApiClient.uploadFileDirect, handed on to the
 * ResultCallback.
 */
class ResumeCompletion implements UpCompletionHandler {
    final YowoApiClient client;
    final ResultCallback resultCallback;
    final UploadListener uploadListener;

    ResumeCompletion(YowoApiClient client, ResultCallback resultCallback, UploadListener uploadListener) {
        this.client = client;
        this.resultCallback = resultCallback;
        this.uploadListener = uploadListener;
    }

    /**
     * The upload is put with a null key, so the stored key comes back in the response's "key".
     */
    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        if (info.isOK()) {
            resultCallback.onSuccess(response != null ? response.optString("key", key) : key);
        } else {
            resultCallback.onFailure(info.error);
        }
    }
}

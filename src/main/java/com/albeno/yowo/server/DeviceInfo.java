package com.albeno.yowo.server;

import com.albeno.common.AlbenoApplication;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

/**
 * Two roles: the device values sent with every request (imei, version, channel), and the end of a
 * Qiniu upload, handed on to the ResultCallback.
 */
class DeviceInfo implements UpCompletionHandler {
    final YowoApiClient client;
    final ResultCallback resultCallback;
    final UploadListener uploadListener;

    DeviceInfo(YowoApiClient client, ResultCallback resultCallback, UploadListener uploadListener) {
        this.client = client;
        this.resultCallback = resultCallback;
        this.uploadListener = uploadListener;
    }

    static String getImei() {
        return AlbenoApplication.getInstance().getImei();
    }

    static String getVersionName() {
        return AlbenoApplication.getInstance().getVersionName();
    }

    static String getAppChannel() {
        return AlbenoApplication.getInstance().getAppChannel();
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

/*
 * Reports a completed share to the API client, sending the video's id together with the platform
 * recorded in shareChannel.
 */
package com.albeno.yowo.wxapi;

class ShareRecordTask implements Runnable {
    final WXEntryActivity activity;

    ShareRecordTask(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.getApp2().getApiClient().notifyShare(activity.videoInfo.videoId, activity.shareChannel)) {
        }
    }
}

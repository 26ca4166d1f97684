/*
 * Runs on the app's task executor for upload shares. It fetches the video named by the upload's
 * remark through the API client and stores it in activity.videoInfo, where every share builder
 * reads it. It then calls the share path for platformType: 0 Weibo, 1 WeChat timeline, 2 WeChat
 * chat, 3 Qzone.
 */
package com.albeno.yowo.wxapi;

class ShareDispatchTask implements Runnable {
    final WXEntryActivity activity;

    ShareDispatchTask(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.videoInfo = activity.getApp2().getApiClient().getVideo(activity.uploadInfo.remark);
        if (activity.videoInfo != null) {
            switch (activity.platformType) {
                case 0:
                    // shareChannel is set after the call so that onNewIntent can route the
                    // returning Weibo intent. The WeChat cases close the page at once, because
                    // their result comes back through onResp.
                    activity.shareToWeibo();
                    activity.shareChannel = "weibo";
                    break;
                case 1:
                    activity.shareWechat(true);
                    activity.shareChannel = "wechat";
                    activity.finish();
                    break;
                case 2:
                    activity.shareWechat(false);
                    activity.shareChannel = "wechat";
                    activity.finish();
                    break;
                case 3:
                    activity.shareToQzone();
                    activity.shareChannel = "qq";
                    break;
                default:
                    break;
            }
        } else {
            // With no video there is nothing to share, so the transparent page closes.
            activity.finish();
        }
    }
}

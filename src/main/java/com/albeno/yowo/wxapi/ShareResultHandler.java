/*
 * Runs the second half of a GIF emoji share on the thread that created it, which is the one
 * running onCreate. onInfo sends message 1000 after checking the FFmpeg output, and this handler
 * then calls runOnUi. For share types 1 and 2 it sends the emoji to a WeChat chat and closes the
 * page. Every other message is only logged.
 */
package com.albeno.yowo.wxapi;

import android.os.Handler;
import android.os.Message;

import com.albeno.common.util.Logger;

class ShareResultHandler extends Handler {
    final WXEntryActivity activity;

    ShareResultHandler(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.logDebug("SHARE===> handleMessage.what = " + msg.what);

        switch (msg.what) {
            case 1000: {
                activity.runOnUi();
                if ((activity.shareType == 1) || (activity.shareType == 2)) {
                    activity.sendWechatRequest(4);
                    activity.shareChannel = "wechat";
                    activity.finish();
                }
            }
            break;
            default:
                break;
        }
    }
}

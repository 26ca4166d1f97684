/*
 * Receives the QQ share result, and every outcome closes the activity. Cancel and error show a
 * toast and return RESULT_CANCELED. A completed share with no video returns RESULT_OK quietly.
 * With a video it starts recordTask on a new thread to report the share and shows a success toast.
 * For upload shares, where uploadInfo is set and platformType is not -1, it also puts the video in
 * the result under "video_info" so the caller receives it.
 */
package com.albeno.yowo.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class TencentShareListener implements IUiListener {
    final WXEntryActivity activity;

    TencentShareListener(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        ToastUtil.showShortToast(R.string.weibosdk_demo_toast_share_canceled);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    @Override
    public void onComplete(Object response) {
        if (activity.videoInfo == null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            new Thread(activity.recordTask).start();
            ToastUtil.showShortToast(R.string.weibosdk_demo_toast_share_success);
            if ((activity.uploadInfo!=null)&&(activity.platformType!=-1)) {
                Intent intent = new Intent();
                intent.putExtra("video_info", activity.videoInfo);
                activity.setResult(Activity.RESULT_OK,intent);
            } else {
                activity.setResult(Activity.RESULT_OK);
            }
            activity.finish();
        }
    }

    @Override
    public void onError(UiError error) {
        ToastUtil.showShortToast(R.string.weibosdk_demo_toast_share_failed);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}

/*
 * Runnable that shares a prepared bundle to Qzone through the activity's Tencent API, with results
 * going to its QQ listener.
 */
package com.albeno.yowo.wxapi;

import android.os.Bundle;

class QzoneShareTask implements Runnable
{
    final WXEntryActivity activity;
    final Bundle bundle;

    QzoneShareTask(WXEntryActivity activity, Bundle bundle)
    {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void run()
    {
        // Does nothing when the API is null.
        if (null != activity.tencentApi)
        {
            activity.tencentApi.shareToQzone(activity, bundle, activity.qqListener);
        }
    }
}

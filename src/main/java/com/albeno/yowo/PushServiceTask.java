/*
 * Runnable that turns push on or off, but only when BindUtils reports the app as bound; otherwise
 * it returns with no effect. It reads the stored user_id and channel_id, passes 1 or 0 with them
 * to the API client's updatePushBinding, then starts or stops the Baidu push SDK to match.
 */
package com.albeno.yowo;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.android.pushservice.PushManager;
import com.albeno.yowo.util.BindUtils;

class PushServiceTask implements Runnable
{

    /**
     * True sends 1 to updatePushBinding and starts the SDK; false sends 0 and stops it.
     */
    final boolean enablePush;
    final YowoApplication application;

    PushServiceTask(YowoApplication yowoapplication, boolean flag)
    {
        application = yowoapplication;
        enablePush = flag;
    }

    public void run()
    {
        if(BindUtils.isBound(application.getApplicationContext()))
        {
            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext());
            // Missing preferences read as empty strings and are still passed to updatePushBinding.
            String userId = sharedpreferences.getString("user_id", "");
            String channelId = sharedpreferences.getString("channel_id", "");
            if(enablePush)
            {
                // The API call comes before the SDK call, so if it throws, startWork is never
                // reached.
                application.getApiClient().updatePushBinding(1, channelId, userId);
                PushManager.startWork(application.getApplicationContext(), 0, BindUtils.getMetaData(application.getApplicationContext(), "api_key"));
                return;
            } else
            {
                application.getApiClient().updatePushBinding(0, channelId, userId);
                PushManager.stopWork(application.getApplicationContext());
                return;
            }
        } else
        {
            return;
        }
    }
}

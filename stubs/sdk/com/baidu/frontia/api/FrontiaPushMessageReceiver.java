// Stand-in for the Baidu push SDK's com.baidu.frontia.api.FrontiaPushMessageReceiver (no registry serves that package).
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Turns the push service's broadcasts (see PushConstants) into calls of the app's receiver. */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PushConstants.ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(PushConstants.EXTRA_MESSAGE),
                    intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT));
        } else if (PushConstants.ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra(PushConstants.EXTRA_TITLE),
                    intent.getStringExtra(PushConstants.EXTRA_DESCRIPTION),
                    intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT));
        } else if (PushConstants.ACTION_RECEIVE.equals(action)) {
            int errorCode = intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, 0);
            JSONObject content;
            try {
                String text = intent.getStringExtra(PushConstants.EXTRA_CONTENT);
                content = new JSONObject(text == null ? "{}" : text);
            } catch (JSONException e) {
                content = new JSONObject();
            }
            String requestId = content.optString("request_id");
            String method = intent.getStringExtra(PushConstants.EXTRA_METHOD);
            // In this stub only bind and unbind answers reach a callback, so onSetTags, onDelTags
            // and onListTags are never called. The Baidu SDK calls them for the answers to tag
            // requests.
            if (PushConstants.METHOD_BIND.equals(method)) {
                onBind(context, errorCode, content.optString("appid"), content.optString("user_id"),
                        content.optString("channel_id"), requestId);
            } else if (PushConstants.METHOD_UNBIND.equals(method)) {
                onUnbind(context, errorCode, requestId);
            }
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);
}

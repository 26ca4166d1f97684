/*
 * Receives the push service callbacks as a FrontiaPushMessageReceiver and logs each one at debug
 * level. Two callbacks change state: a successful bind stores the user and channel ids through
 * BindUtils, and a successful unbind clears them. A clicked notification whose custom content is
 * JSON becomes a NoticeInfo, and HomeActivity is started with it. Tag and pass-through message
 * callbacks only log.
 */
package com.albeno.yowo.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.albeno.common.util.Logger;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.model.NoticeInfo;
import com.albeno.yowo.util.BindUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends FrontiaPushMessageReceiver {

    /**
     * The start uses the application context, so FLAG_ACTIVITY_NEW_TASK is needed to launch an
     * activity outside an activity context. HomeActivity reads the notice under the "push_info"
     * key.
     */
    private void openHome(final Context context, NoticeInfo info) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), HomeActivity.class);
        intent.putExtra("push_info", info);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }


    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {

        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;

        Logger.logDebug("onBind:" + responseString);

        // errorCode 0 means the bind succeeded. Only then are userId and channelId stored. A first
        // bind is then sent to the server as the notification setting stands.
        if (errorCode == 0) {
            // This is checked before saveBindInfo, so it reflects the state from before this bind.
            boolean firstBind = !BindUtils.isBound(context);
            BindUtils.saveBindInfo(context, true, userId, channelId);
            if (firstBind) {
                YowoApplication app = (YowoApplication) context.getApplicationContext();
                // The notification preference defaults to true when it has never been set.
                app.setMessageNotify(app.getPreferences().getBoolean("message_noti", true));
            }
        }
    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {

        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;

        Logger.logDebug("onDelTags:" + responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {

        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;

        Logger.logDebug("onListTags:" + responseString);
    }

    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {

        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;

        Logger.logDebug("onMessage:" + messageString);

        if (!TextUtils.isEmpty(customContentString)) {
        }
    }

    @Override
    public void onNotificationClicked(final Context context, String title,
                                      String description, String customContentString) {

        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Logger.logDebug("onNotificationClicked:" + notifyString);

        // The JSON is parsed only when custom content is present. If it cannot be parsed, the
        // stack trace is printed and no activity is opened.
        if (!TextUtils.isEmpty(customContentString)) {
            try {
                JSONObject info = new JSONObject(customContentString);
                openHome(context, new NoticeInfo(info));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {

        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;

        Logger.logDebug("onSetTags:" + responseString);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
        Logger.logDebug("onUnbind:" + responseString);

        if (errorCode == 0) {
            // After a successful unbind, the bound flag is stored as false and the ids are
            // replaced with empty strings. A failed unbind leaves the stored bind info as it was.
            BindUtils.saveBindInfo(context, false, "", "");
        }
    }
}

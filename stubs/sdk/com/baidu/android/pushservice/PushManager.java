// Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager (no registry serves that package).
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in push service binds at once: startWork answers the app's receiver with a bind
 * (error 0, fixed ids), stopWork with an unbind. Messages and notification taps reach the receiver
 * when a test broadcasts PushConstants.ACTION_MESSAGE or ACTION_NOTIFICATION_CLICK.
 */
public class PushManager {
    public static final String USER_ID = "standin-push-user";
    public static final String CHANNEL_ID = "standin-push-channel";

    public static void startWork(Context context, int loginType, String apiKey) {
        JSONObject content = new JSONObject();
        try {
            content.put("appid", apiKey == null ? "" : apiKey);
            content.put("user_id", USER_ID);
            content.put("channel_id", CHANNEL_ID);
            content.put("request_id", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            // literal keys and strings: cannot fail
        }
        answer(context, PushConstants.METHOD_BIND, content.toString());
    }

    public static void stopWork(Context context) {
        answer(context, PushConstants.METHOD_UNBIND, "{\"request_id\":\"" + System.currentTimeMillis() + "\"}");
    }

    /** Location-based push; the stand-in has none to turn off. */
    public static void disableLbs(Context context) {
    }

    private static void answer(Context context, String method, String content) {
        Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushConstants.EXTRA_METHOD, method);
        intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
        intent.putExtra(PushConstants.EXTRA_CONTENT, content);
        context.sendBroadcast(intent);
    }
}

// Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushConstants (no registry serves that package).
// The actions are those the app's manifest registers its receiver for; the extras are this stand-in's own.
package com.baidu.android.pushservice;

public class PushConstants {
    public static final int LOGIN_TYPE_API_KEY = 0;

    /** A message pushed to the app: EXTRA_MESSAGE and EXTRA_CUSTOM_CONTENT. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    /** The answer to a request of the app: EXTRA_METHOD, EXTRA_ERROR_CODE, EXTRA_CONTENT. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    /** A shown notification was tapped: EXTRA_TITLE, EXTRA_DESCRIPTION, EXTRA_CUSTOM_CONTENT. */
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    public static final String EXTRA_METHOD = "push_method";
    public static final String EXTRA_ERROR_CODE = "push_error_code";
    /** JSON: appid, user_id, channel_id, request_id. */
    public static final String EXTRA_CONTENT = "push_content";
    public static final String EXTRA_MESSAGE = "push_message";
    public static final String EXTRA_CUSTOM_CONTENT = "push_custom_content";
    public static final String EXTRA_TITLE = "push_title";
    public static final String EXTRA_DESCRIPTION = "push_description";

    public static final String METHOD_BIND = "method_bind";
    public static final String METHOD_UNBIND = "method_unbind";
}

// Stand-in for the QQ SDK's com.tencent.tauth.Tencent (no registry serves that package).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in QQ client: a Qzone share is kept in SHARED_TO_QZONE (its parameter bundle) and
 * answered at once as sent: onComplete with {"ret":0}.
 */
public class Tencent {

    public static final List<Bundle> SHARED_TO_QZONE = new CopyOnWriteArrayList<>();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        SHARED_TO_QZONE.add(params);
        if (listener != null) {
            listener.onComplete(sentResult());
        }
    }

    /** A result that QQ returned to an activity; the stand-in answers shares itself, so none comes. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private static JSONObject sentResult() {
        JSONObject result = new JSONObject();
        try {
            result.put("ret", 0);
        } catch (JSONException e) {
            // a literal key and int: cannot fail
        }
        return result;
    }
}

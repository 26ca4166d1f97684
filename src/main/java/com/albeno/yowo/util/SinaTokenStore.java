/*
 * Saves, reads and clears one Weibo OAuth2 token as three keys in a private preferences file of
 * its own.
 */
package com.albeno.yowo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in its own preferences file.
 */
public class SinaTokenStore {

    private static final String PREFS_NAME = "sina_token";

    public static void saveToken(Context context, Oauth2AccessToken token) {
        // A null context or token is ignored, and any saved token stays as it was.
        if (context == null || token == null) return;

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getToken());
        editor.putLong("expires_time", token.getExpiresTime());
        editor.commit();
    }

    /**
     * Returns null when no token has been saved.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) return null;

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Only the access_token key decides whether a token exists. If uid or expiry are absent
        // they fall back to defaults, with expiry becoming 0.
        if (!prefs.contains("access_token")) return null;

        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(prefs.getString("uid", ""));
        token.setToken(prefs.getString("access_token", ""));
        token.setExpiresTime(prefs.getLong("expires_time", 0));
        return token;
    }

    public static void clear(Context context) {
        if (context == null) return;

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Removes every key in this file, so readAccessToken returns null afterwards.
        editor.clear();
        editor.commit();
    }
}

/*
 * Runs the home-screen update check on the app's task executor. It records the outcome in the
 * owner and in the preferences, then posts the owner's tip and feedback tasks to the UI thread.
 */
package com.albeno.yowo.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.albeno.common.config.TemplateConfig;
import com.albeno.common.util.Logger;

class UpdateResultRunnable implements Runnable {

    final UpdateChecker owner;

    UpdateResultRunnable(UpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        TemplateConfig config = UpdateChecker.app.getApiClient().fetch();

        String url = "";
        String feature = "";
        // Reset first so that a check without an apk URL clears an earlier result.
        owner.hasNewVersion = false;
        // A non-empty apkUrl means a new version. The tip task is posted only when a feature text
        // comes with it, once the preferences it reads are committed.
        if (!TextUtils.isEmpty(config.apkUrl)) {
            url = config.apkUrl;
            owner.hasNewVersion = true;
            if (!TextUtils.isEmpty(config.feature)) {
                feature = config.feature;
            }

            Logger.logDebug("New version had found! path = " + url + "\n feature = " + feature);
        }

        SharedPreferences sp = UpdateChecker.app.getPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("new_version_update", owner.hasNewVersion);
        editor.putString("upgrade_message", feature);
        // With no update, empty strings are stored, so the constructors later read an empty URL.
        editor.putString("download_url", url);
        editor.commit();
        owner.downloadUrl = url;
        if (!TextUtils.isEmpty(feature)) {
            owner.activity.runOnUiThread(owner.updateTipTask);
        }

        // Posted on every check, after hasNewVersion has its new value.
        owner.activity.runOnUiThread(owner.feedbackCheckTask);
    }
}

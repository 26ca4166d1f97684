/*
 * Runs the settings-page update check on the app's task executor. It fetches the config. When the
 * config has an apk URL, it stores that URL in the owner's downloadUrl and posts the upgrade
 * dialog to the UI thread; otherwise it shows a short toast.
 */
package com.albeno.yowo.util;

import android.text.TextUtils;

import com.albeno.common.config.TemplateConfig;
import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;

class SettingUpdateCheckRunnable implements Runnable {

    final UpdateChecker owner;

    SettingUpdateCheckRunnable(UpdateChecker updatechecker) {
        this.owner = updatechecker;
    }

    @Override
    public void run() {

        TemplateConfig config = UpdateChecker.app.getApiClient().fetch();

        owner.activity.runOnUi();

        if (!TextUtils.isEmpty(config.apkUrl)) {

            //更新对话框
            owner.downloadUrl = config.apkUrl;
            // downloadUrl is set before posting because showUpgradeDialog reads it.
            owner.activity.runOnUiThread(owner.showUpgradeDialogTask);

        } else {
            ToastUtil.showShortToast(R.string.view_about_update_tip);
        }
    }
}

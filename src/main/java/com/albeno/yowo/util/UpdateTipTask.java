/*
 * While the new_version_update preference is true, shows the upgrade dialog when the stored
 * one_time_one_day time is zero or UpdateChecker.isBeforeToday accepts it. It then saves the
 * current time.
 */
package com.albeno.yowo.util;

import android.content.SharedPreferences;

class UpdateTipTask implements Runnable
{
    final UpdateChecker updater; 

    UpdateTipTask(UpdateChecker updater)
    {
        this.updater = updater;
    }

    @Override
    public void run()
    {
        SharedPreferences preferences = UpdateChecker.app.getPreferences();
        long lastcheckdate = preferences.getLong("one_time_one_day", 0);
        boolean shouldChange = preferences.getBoolean("new_version_update", false);
        
        if (shouldChange) {
            if (lastcheckdate == 0 || UpdateChecker.isBeforeToday(lastcheckdate)) {
                updater.showUpgradeDialog(true);
            }
            // The time is saved whenever the flag is set, even when no dialog was shown.
            SharedPreferences.Editor ed = preferences.edit();
            ed.putLong("one_time_one_day", System.currentTimeMillis());
            ed.commit();
        }
       
    }
}

/*
 * Drives update checks and the feedback prompt for one activity. checkUpdate and
 * checkUpdateFromSetting hand UpdateResultRunnable or SettingUpdateCheckRunnable to the app's task
 * executor. Those runnables set downloadUrl and hasNewVersion here and post the prepared runnables
 * back to the activity's UI thread. showFeedbackIfNeeded uses stored preferences to decide whether
 * to post the feedback dialog through the handler. Both dialogs are built on first use and reused.
 */
package com.albeno.yowo.util;

import android.content.SharedPreferences;
import android.os.Handler;

import com.albeno.common.util.Logger;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.activity.BaseActivity;
import com.albeno.yowo.widget.CustomFeedbackDialog;
import com.albeno.yowo.widget.CustomUpgradeDialog;

import java.util.Calendar;

public class UpdateChecker{

    /**
     * Read once when the class loads, so the application instance must already exist by then.
     */
    static YowoApplication app = YowoApplication.getInstance();

    BaseActivity activity;

    //软件更新对话框
    private CustomUpgradeDialog upgradeDialog;
    //反馈对话框
    private CustomFeedbackDialog feedbackDialog;
    /**
     * Read in the constructors, then set by UpdateResultRunnable and SettingUpdateCheckRunnable to the URL
     * their check found.
     */
    String downloadUrl = "";
    /**
     * Set by UpdateResultRunnable; a found update suppresses the feedback prompt.
     */
    boolean hasNewVersion = false;
    /**
     * Only the two-argument constructor sets it; without it, no feedback dialog is posted.
     */
    private Handler handler = null;

    /**
     * Built once per instance and posted to the UI thread by the check runnables.
     */
    Runnable showUpgradeDialogTask = new ShowUpdateDialogRunnable(this);
    Runnable updateTipTask = new UpdateTipTask(this);
    Runnable feedbackCheckTask = new FeedbackCheckTask(this);
    private Runnable showFeedbackTask = new ShowFeedbackDialogTask(this);

    public UpdateChecker(BaseActivity activity) {
        this.activity = activity;

        //读取sp里保存的下载地址
        this.downloadUrl = app.getPreferences().getString("download_url", "");
    }

    public UpdateChecker(BaseActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        this.downloadUrl = app.getPreferences().getString("download_url", "");
    }

    /**
     * 判定是否早于今天
     *
     * @param time milliseconds.
     * @return true/false
     */
    public static boolean isBeforeToday(long time) {

        long currentTime = System.currentTimeMillis();

        //封装时间
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(time);
        int day = current.get(Calendar.DAY_OF_YEAR);

        //当前日期
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(currentTime);
        int today = now.get(Calendar.DAY_OF_YEAR);
        // True when the time falls in an earlier year or on an earlier day of this year, e.g. day
        // 100 against today's day 101 of the same year; the same day gives false.
        return now.get(Calendar.YEAR) > current.get(Calendar.YEAR) || today - day > 0;
    }

    /**
     * 计算距今的天数
     *
     * @param time milliseconds.
     */
    public static int daysSince(long time) {
        long currentTime = System.currentTimeMillis();

        //封装时间
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(time);
        int day = current.get(Calendar.DAY_OF_YEAR);

        //当前日期
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(currentTime);
        // Across new year, each earlier year adds its length in days.
        while (current.get(Calendar.YEAR) < now.get(Calendar.YEAR)) {
            day -= current.getActualMaximum(Calendar.DAY_OF_YEAR);
            current.add(Calendar.YEAR, 1);
        }

        // e.g. a time on day 365 of a 365-day year seen on day 2 of the next year: day becomes 0
        // and the result is 2.
        return now.get(Calendar.DAY_OF_YEAR) - day;
    }

    final void showFeedbackIfNeeded() {

        SharedPreferences sp = app.getPreferences();
        long oneDayTime = sp.getLong("one_day_time", 0);
        int frequency = sp.getInt("feedback_frequency", 0);

        //检测完新版本后
        //要弹出反馈吗?
        boolean hasApp = sp.getBoolean("feedback_now", false);
        boolean showDialog = false;
        // No prompt when an update was found, feedback_now is set, no stamp exists yet, or
        // frequency is 0; the block below reconsiders the frequency-0 case.
        if(hasNewVersion || hasApp || oneDayTime == 0 || frequency == 0) {
            showDialog = false;
        } else {
            // With a frequency set, the prompt appears only when exactly that many days have
            // passed, e.g. frequency 3 and a stamp 3 days old.
            if(frequency == daysSince(oneDayTime)) {
                showDialog = true;
            }
        }

        // Frequency 0 prompts whenever the stamp comes from an earlier day.
        if(!hasNewVersion && !hasApp && oneDayTime != 0 && frequency == 0) {
            if(isBeforeToday(oneDayTime)) {
                showDialog = true;
            }
        }

        if(showDialog) {
            if(handler != null) {
                Logger.logDebug("showFeedbackDialog run show Dialog");
                handler.postDelayed(showFeedbackTask, 1000 * 10);
            }
        }

        //最后要更新时间戳
        SharedPreferences.Editor editor = sp.edit();
        // The stamp is rewritten on every call, so daysSince counts from the previous call rather
        // than from a fixed start.
        editor.putLong("one_day_time", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * 首页检查更新
     */
    public void checkUpdate() {

        Logger.logDebug("doCheckUpdateForHomeUI");

        app.getTaskExecutor().execute(new UpdateResultRunnable(this));
    }

    /**
     * 显示升级窗口
     */
    public void showUpgradeDialog(boolean isCancelable) {
        activity.runOnUi();
        // Created once and reused; the URL and cancelable flag are set on every call, so the
        // latest downloadUrl is shown.
        if (this.upgradeDialog == null) {
            this.upgradeDialog = CustomUpgradeDialog.showUpgrade(activity);
        }
        this.upgradeDialog.setUrl(this.downloadUrl);
        this.upgradeDialog.setCancelable(isCancelable);
        this.upgradeDialog.show();
    }

    /**
     * 来自设置页面的更新检查
     */
    public void checkUpdateFromSetting() {
        Logger.logDebug("doCheckUpdateForSetting");
        app.getTaskExecutor().execute(new SettingUpdateCheckRunnable(this));
    }

    /**
     * 显示反馈对话框
     */
    public void showFeedbackDialog(boolean isCancelable) {
        if(feedbackDialog ==null) {
            this.feedbackDialog = CustomFeedbackDialog.showFeedback(activity);
        }

        this.feedbackDialog.setCancelable(isCancelable);
        this.feedbackDialog.setCanceledOnTouchOutside(false);
        this.feedbackDialog.show();
    }
}

/*
 * Shared base for the app's screens: onCreate caches the application object and a Handler, and the
 * class tracks whether the activity is resumed and whether its state may still be committed,
 * throttles clicks and lazily owns one progress dialog. stateSafe turns true in onCreate, onResume
 * and onActivityResult and false after onSaveInstanceState, so subclasses can check isStateSafe
 * before state-changing work. Subclasses must call super.onCreate before using getApp2 or handler,
 * since both stay null until then.
 */
package com.albeno.yowo.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.albeno.common.activity.AlbenoActivity;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.widget.CustomProgressDialog;

public abstract class BaseActivity extends AlbenoActivity
{
    
    protected Handler handler;
    CustomProgressDialog progressDialog;
    private YowoApplication app;
    private long lastClickTime = 0;

    private boolean clickAllowed = false;
    
    private boolean resumed = false;
    
    private boolean stateSafe = false;
    
    /**
     * Created lazily by putResultExtra; while it is non-null, onDestroy reports RESULT_OK to the
     * caller.
     */
    Intent resultIntent;

    /**
     * Writes false under key to the app preferences and commits synchronously.
     */
    public void resetFlag(String key)
    {
        SharedPreferences.Editor editor = getApp2().getPreferences().edit();
        editor.putBoolean(key, false);
        editor.commit();
    }

    public void putResultExtra(String key, String value)
    {
        if (resultIntent == null)
        {
            resultIntent = new Intent();
        }
        resultIntent.putExtra(key, value);
    }

    /**
     * Show loading progress dialog.
     * 
     * @param cancelable
     *            The cancel flag
     */
    public void showProgress(boolean cancelable)
    {
        if (progressDialog == null)
        {
            progressDialog = CustomProgressDialog.create(this);
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void showProgressWithMessage(boolean cancelable, int messageId)
    {
        if (progressDialog == null)
        {
            // The message only applies when no dialog exists yet; if showProgress created the
            // dialog first, that plain dialog is reused and messageId is ignored.
            progressDialog = CustomProgressDialog
                    .createWithHeight(this, messageId);
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    @Override
    public int getLayoutId()
    {
        return 0;
    }

    public void onPreLoad()
    {

    }

    public void onPostLoad()
    {

    }

    public boolean isClickAllowed()
    {

        // A 300 ms debounce: the first call always passes, and later calls fail when they come
        // within 300 ms of the previous call. lastClickTime is updated even on a rejected call, so
        // after a first tap, taps every 250 ms all fail, because each gap is measured from the
        // last tap.
        if (0 == lastClickTime)
        {
            clickAllowed = true;
        } else if ((System.currentTimeMillis() - lastClickTime) < 300)
        {
            clickAllowed = false;
        } else
        {
            clickAllowed = true;
        }
        lastClickTime = System.currentTimeMillis();
        return clickAllowed;
    }

    public YowoApplication getApp2()
    {
        return app;
    }

    /**
     * @return the resumed
     */
    public boolean isActivityResumed()
    {
        return resumed;
    }

    public void runOnUi()
    {
        runOnUiThread(new DismissDialogRunnable(this));
    }
    
    /**
     * the state is safe for run commit
     */
    public boolean isStateSafe()
    {
        return stateSafe;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        stateSafe = true;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        app = (YowoApplication) getApplication();
        handler = new Handler();
        stateSafe = true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(null != resultIntent)
        {
            setResult(Activity.RESULT_OK);
        }
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        resumed = false;
        // app is null until onCreate assigns it, so the guard avoids calling through a null
        // application.
        if (null != getApp2())
        {
            getApp2().onActivityPaused();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        resumed = true;
        stateSafe = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // After the framework has saved state, fragment commits can fail, so stateSafe stays false
        // until the next onResume or onActivityResult.
        stateSafe = false;
    }   

    @TargetApi(19)
    protected void setTranslucentStatus(boolean on)
    {

        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();

        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        if (on)
        {

            // Sets or clears only the translucent-status bit, leaving the other window flags as
            // they were, then reapplies the attributes.
            winParams.flags |= bits;

        } else
        {

            winParams.flags &= ~bits;

        }

        win.setAttributes(winParams);

    }

}

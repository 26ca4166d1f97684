/*
 * Shows the app version on the about screen and routes its three buttons: back closes the
 * activity, privacy opens PrivacyActivity, and update starts a CheckUpdateTask on the thread pool
 * unless an upgrade is already flagged. Each click first passes BaseActivity's 300 ms click
 * throttle.
 */
package com.albeno.yowo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;

public class AboutActivity extends BaseActivity
{
    @ViewInject(R.id.ib_about_back)
    private ImageButton retBtn;
    @ViewInject(R.id.tv_about_version_info)
    private TextView versionTv;
    @ViewInject(R.id.btn_about_privacy)
    private Button privacyBtn;
    @ViewInject(R.id.btn_about_update)
    private Button updateBtn;
    
    private void initViews()
    {
        retBtn.setOnClickListener(this);
        privacyBtn.setOnClickListener(this);
        updateBtn.setOnClickListener(this);

        // getApp2() returns null until BaseActivity.onCreate assigns it, so this must run after
        // super.onCreate, as onCreate below does.
        versionTv.setText(getString(R.string.view_about_version, getApp2()
                .getVersionName()));
    }

    private void checkUpdate()
    {
        // A missing is_upgrading preference counts as false, so the check proceeds; while the flag
        // is true the update button does nothing.
        if (!getApp2().getPreferences().getBoolean("is_upgrading", false))
        {
            getThreadPool().execute(new CheckUpdateTask(this));
        }
    }


    @Override
    public int getLayoutId()
    {
        return R.layout.act_about;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (isClickAllowed())
        {
            switch (v.getId())
            {
                case R.id.ib_about_back :
                    finish();
                    break;
                case R.id.btn_about_privacy :
                    startActivity(new Intent(this, PrivacyActivity.class));
                    break;
                case R.id.btn_about_update :
                    checkUpdate();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();

    }
}

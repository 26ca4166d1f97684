/*
 * Shows an event page from the event_info ShareImages extra in a WebView, after copying the app's
 * HTTP cookie store into the WebView cookie manager so the page receives the same cookies.
 * handleUrl is the routing point for links: profile and video links start background tasks behind
 * a progress dialog, yowo:video closes the screen with result 10000, yowo:login opens the login
 * dialog, and logout links start a LogoutTask. Login results arriving in onActivityResult are
 * passed on to that dialog.
 */
package com.albeno.yowo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.albeno.common.util.Logger;
import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.frag.dlg.LoginFragment;
import com.albeno.yowo.model.ShareImages;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class EventActivity extends BaseActivity
{
    @ViewInject(R.id.ib_activity_event_back)
    private ImageButton retBtn;
    
    @ViewInject(R.id.wv_activity_event_container)
    WebView webView;
    
    private LoginFragment loginFragment;
    
    ShareImages event;

    private void syncCookies(String mUrl) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are dropped first, then every cookie from the app's store is set for
        // mUrl as name=value;domain=..., and sync flushes them before the page loads.
        cookieManager.removeSessionCookie();
        
        List<Cookie> cooks = YowoApplication.getInstance().getCookieStore().getCookies();
        for (Cookie cookie : cooks)
        {
            cookieManager.setCookie(mUrl, cookie.getName()+"="+cookie.getValue()+";domain="+cookie.getDomain());
        }
        
        CookieSyncManager.getInstance().sync();
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView()
    {

        retBtn.setOnClickListener(this);
        // config WebView
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        webView.getSettings().setJavaScriptEnabled(true);
        // enable storage
        webView.getSettings().setDomStorageEnabled(true);
        
        String userAgent = webView.getSettings().getUserAgentString() + " YowoWebview";
        webView.getSettings().setUserAgentString(userAgent);

        // Installed here so the client is in place before onCreate issues the first loadUrl.
        webView.setWebViewClient(new EventPageWebViewClient(this));

    }
    
    /**
     * Returns false for the four in-app routes and true for empty, unmatched or logout URLs. The
     * tests run in order, so a URL containing /user/info/ never reaches the video test. The id is
     * the text after the last slash or equals sign, e.g. .../user/info/42 gives 42 and
     * .../web/video?video_id=7 gives 7; anything after the id in the URL stays part of it.
     */
    final boolean handleUrl(String url)
    {
        boolean shouldOverrideUrl = true;
        if(!TextUtils.isEmpty(url))
        {
            Logger.logDebug("url:" + url);
            if(url.contains("/user/info/"))
            {
                shouldOverrideUrl = false;
                String userId = url.substring(url.lastIndexOf("/") + 1);
                loadUserInfo(userId);
                
            }
            else if(url.contains("/web/video?video_id="))
            {
                shouldOverrideUrl = false;
                String videoId = url.substring(url.lastIndexOf("=") + 1);
                loadVideo(videoId);
            }else if("yowo:video".equals(url))
            {
                shouldOverrideUrl = false;
                setResult(10000);
                finish();
            }else if("yowo:login".equals(url))
            {
                shouldOverrideUrl = false;
                showLogin();
            }else if(url.contains("/user/logout"))
            {
                shouldOverrideUrl = true;
                logout();
            }
        }
        return shouldOverrideUrl;
    }
    
    private void loadUserInfo(String userId)
    {
        showProgress(true);
        getThreadPool().execute(new OpenUserDetailTask(this, userId));
    }
    
    private void loadVideo(String videoId)
    {
        showProgress(true);
        getThreadPool().execute(new OpenVideoTask(this, videoId));
    }
    
    final void clearCookies()
    {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
    
    private void showLogin()
    {
        if (null == loginFragment)
        {
            loginFragment = new LoginFragment(this);
        }
        // The fragment is created once and reused, but its result listener is set again on every
        // call.
        loginFragment.setResultListener(new EventDialogCallback(this));

        // Showing is skipped when the dialog is already added or the activity is finishing, so
        // repeated yowo:login links open at most one dialog.
        if (!loginFragment.isAdded())
        {
            if (!this.isFinishing())
            {
                loginFragment.show(this.getFragmentManager(), null);
            }
        }
    }
    
    /**
     * Re-syncs cookies before reloading, so cookies added to the app's store since the first load
     * reach the page.
     */
    final void loadEvent()
    {
        syncCookies(event.url);
        webView.loadUrl(event.url);
    }
    
    private void logout()
    {
        getThreadPool().execute(new LogoutTask(this));
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.act_activity_event;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Login results go to the fragment: Weibo sign-in (32973) always, login (6007) and
        // register (6008) with RESULT_OK.
        if(requestCode == 32973)
        {
            // loginFragment is only created in showLogin, so these branches assume the login
            // dialog was opened before the result arrives.
            loginFragment.onAuthResult(requestCode, resultCode, data);
        }
        else if((requestCode == 6007 || requestCode == 6008) && resultCode == RESULT_OK)
        {
            loginFragment.notifyLoginResult();
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (isClickAllowed())
        {
            switch (v.getId())
            {
                case R.id.ib_activity_event_back:
                    finish();
                    break;
                default:
                    break;

            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initWebView();
        // The extra is required: event.url is dereferenced right after.
        event = (ShareImages) getIntent().getSerializableExtra("event_info");
        syncCookies(event.url);
        webView.loadUrl(event.url);
    }
    
    
}

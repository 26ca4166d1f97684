/*
 * Runnable that signs in a WeChat user from an open id. It exchanges the id for an access token,
 * then tries login and, only if login returns null, registration. A user from either path gets
 * source "wechat" and becomes the current draft, and then auto play, the saved WeChat info and the
 * login preference follow. A "user_exist" registration error instead opens ModifyNickActivity with
 * the request.
 */
package com.albeno.yowo;

import android.content.Intent;

import com.albeno.yowo.activity.ModifyNickActivity;
import com.albeno.yowo.model.AccessToken;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.util.FileUtils;

class RegisterUserTask implements Runnable
{

    final String openId;
    final YowoApplication application;

    RegisterUserTask(YowoApplication yowoapplication, String s)
    {
        application = yowoapplication;
        openId = s;
    }

    public void run()
    {
        // The token is used without a null check, so fetchAccessToken must return a value.
        AccessToken accesstoken = application.getApiClient().fetchAccessToken(openId);
        UserInfo2 request = new UserInfo2();
        request.enabled = false;
        // avatar carries the access token and signature carries the token's open id, not
        // user-entered data.
        request.avatar = accesstoken.accessToken;
        request.signature = accesstoken.openId;
        request.source = "wechat";
        UserInfo2 user;
        boolean loggedIn;
        // Log in with the WeChat account first, fall back to registering it
        if((user = application.getApiClient().login(request, false)) != null)
        {
            loggedIn = true;
            user.source = "wechat";
            application.setCurrentDraft(user);
        } else
        {
            loggedIn = false;
        }
        // Registration runs only when login returned null.
        if(user == null)
        {
            try
            {
                UserInfo2 registered = application.getApiClient().register(request, false);
                user = registered;
            }
            catch(IllegalArgumentException illegalargumentexception)
            {
                // The nickname is taken: let the user pick another one
                if(illegalargumentexception.getMessage().startsWith("user_exist") && application.currentActivity != null)
                {
                    Intent intent = new Intent(application.currentActivity, ModifyNickActivity.class);
                    intent.putExtra("user_info", request);
                    // The detail is the text after the first "@"; for "user_exist@abc" the extra
                    // is "abc".
                    intent.putExtra("detail_info", illegalargumentexception.getMessage().split("@")[1]);
                    application.currentActivity.startActivity(intent);
                }
            }
            // Any other IllegalArgumentException is swallowed, leaving user null, so the task ends
            // without signing in.
            if(user != null)
            {
                loggedIn = true;
                user.source = "wechat";
                application.setCurrentDraft(user);
            } else
            {
                loggedIn = false;
            }
        }
        if(loggedIn)
        {
            application.toggleAutoPlay(true);
            FileUtils.saveWechatInfo(accesstoken);
            FileUtils.saveLoginPreference(true, 3);
            // With no current activity, the saved state is the only visible result.
            if(application.currentActivity != null)
            {
                application.currentActivity.onPreLoad();
                return;
            }
        }
    }
}

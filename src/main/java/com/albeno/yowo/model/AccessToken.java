/*
 * Wechat tokens read from a JSON response, where a missing key leaves its field as an empty
 * string.
 */
package com.albeno.yowo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权 token。
 */
public class AccessToken implements Serializable
{
    /**
     * 授权 token。
     */
    public String accessToken;
    /**
     * 用户的 openid。
     */
    public String openId;
    /**
     * 刷新用的 token。
     */
    public String refreshToken;

    /**
     * 带参构造方法
     * @param json 写入的json数据
     */
    public AccessToken(JSONObject json)
    {
        // Empty strings stand for absent keys. If a read throws, the exception is only printed,
        // and every field not yet read keeps its empty value.
        this.accessToken = "";
        this.openId = "";
        this.refreshToken = "";
        try
        {
            if (json.has("access_token"))
            {
                this.accessToken = json.getString("access_token");
            }
            if (json.has("openid"))
            {
                this.openId = json.getString("openid");
            }
            if (json.has("refresh_token"))
            {
                this.refreshToken = json.getString("refresh_token");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}

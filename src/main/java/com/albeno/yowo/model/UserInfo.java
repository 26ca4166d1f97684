/*
 * Holds a user as returned in lists: id, name, photo, a date, two integer flags turned into fan
 * and follow booleans, and two optional times. Missing keys keep the defaults from initDefaults,
 * including 0 for both times.
 */
package com.albeno.yowo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息消息。
 */
public class UserInfo implements Serializable
{
    /**
     * 用户id。
     */
    public String userId;
    /**
     * 用户名称。
     */
    public String userName;
    /**
     *  用户联系人头像。
     */
    public String photo;
    /**
     * 时间。
     */
    public long date;
    /**
     * 是否是粉丝。
     */
    public boolean isFan;
    /**
     * 是否关注。
     */
    public boolean hasFollowed;
    
    /**
     * 被阅读的最后时间。
     */
    public Long lastReadTime;
    /**
     * 被赞的最后时间。
     */
    public Long favorTime;
    
    /**
     * 默认构造方法
     */
    public UserInfo()
    {
        this.initDefaults();
    }
    
    /**
     * 带参构造方法
     * @param json 写入的json数据
     */
    public UserInfo(JSONObject json)
    {
        this.initDefaults();
        
        try
        {
            if (json.has("user_id"))
            {
                this.userId = json.getString("user_id");    
            }
            if (json.has("user_name"))
            {
                this.userName = json.getString("user_name");    
            }
            if (json.has("photo"))
            {
                this.photo = json.getString("photo");    
            }
            if (json.has("is_fan"))
            {
                // A positive value means the user is a fan: 1 gives true, 0 gives false.
                if (json.getInt("is_fan") > 0)
                {
                    this.isFan = true;
                }
                else
                {
                    this.isFan = false;
                }
            }
            if (json.has("has_followed"))
            {
                if (json.getInt("has_followed") > 0)
                {
                    this.hasFollowed = true;
                }
                else
                {
                    this.hasFollowed = false;
                }
            }
            if (json.has("date"))
            {
                this.date = json.getLong("date");    
            }
            if (json.has("last_read_time"))
            {
                // The long from getLong is autoboxed into the Long field; with the default of 0
                // the field is not null after construction.
                this.lastReadTime = json.getLong("last_read_time");
            }
            if (json.has("favor_time"))
            {
                this.favorTime = json.getLong("favor_time");
            }
        }
        catch (JSONException e) 
        {
            // Only printed; keys read before the failure keep their values and later ones keep
            // their defaults.
            e.printStackTrace();
        }
    }
    
    /**
     * 初始化默认值
     */
    private void initDefaults()
    {
        this.userId = "";
        this.userName = "";
        this.photo = "";
        this.date = 0L;
        this.isFan = false;
        this.hasFollowed = false;
        // These boxed fields start at 0 rather than null, so after construction callers can unbox
        // them when the keys were missing.
        this.lastReadTime = 0L;
        this.favorTime = 0L;
    }
}

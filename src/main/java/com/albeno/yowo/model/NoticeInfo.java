/*
 * Holds a notice parsed from JSON: a new-message count plus a title, description and link. Each
 * defaults to zero or an empty string when its key is absent.
 */
package com.albeno.yowo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提示信息。
 */
public class NoticeInfo implements Serializable
{
    /**
     * 新消息数。
     */
    public int newCount;
    /**
     * 提示标题。
     */
    public String title;
    /**
     * 提示说明。
     */
    public String description;
    /**
     * 链接。
     */
    public String link;

    /**
     * 默认构造方法
     */
    public NoticeInfo()
    {
        this.initDefaults();
    }
    
    /**
     * 带参构造方法
     * @param json 写入的json数据
     */
    public NoticeInfo(JSONObject json)
    {
        this.initDefaults();
        try
        {
            if (json.has("newmes_count"))
            {
                // Read as an int; if the value can't be read that way, the exception stops parsing
                // and the text fields stay empty.
                this.newCount = json.getInt("newmes_count");    
            }
            if (json.has("title"))
            {
                this.title = json.getString("title");    
            }
            if (json.has("description"))
            {
                this.description = json.getString("description");    
            }
            if (json.has("link"))
            {
                this.link = json.getString("link");    
            }
        }
        catch (JSONException e) 
        {
            // The error is only printed and never passed to the caller.
            e.printStackTrace();
        }
    }
    
    /**
     * 初始化默认值
     */
    private void initDefaults()
    {
        this.newCount = 0;
        this.title = "";
        this.description = "";
        this.link = "";
    }
}

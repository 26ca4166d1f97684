/*
 * Represents one message parsed from JSON, covering sender, text, link, time and an attached
 * image, with empty or zero defaults. The follow status is kept in two flags, so callers can tell
 * a false value from one that was never sent.
 */
package com.albeno.yowo.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息。
 */
public class MessageInfo
{
    /**
     * 消息发送者ID。
     */
    public String messagerId;
    /**
     * 消息发送者名称。
     */
    public String name;
    /**
     * 消息中附加图片。
     */
    public String extraPhoto;
    /**
     * 消息内容。
     */
    public String content;
    /**
     * 消息发送者头像。
     */
    public String messagerPhoto;
    /**
     * 消息链接。
     */
    public String link;
    /**
     * 消息发送时间。
     */
    public long date;
    /**
     * 消息ID。
     */
    public String id;
    /**
     * 是否已关注。
     */
    public boolean hasFollowed;
    /**
     * 数据中是否包含关注状态。
     */
    public boolean hasFollowedSet;
    
    /**
     * 默认构造方法
     */
    public MessageInfo()
    {
        this.initDefaults();
    }
    
    /**
     * 带参构造方法
     * @param json 写入的json数据
     */
    public MessageInfo(JSONObject json)
    {
        this.initDefaults();
        try
        {
            if (json.has("messager_id"))
            {
                this.messagerId = json.getString("messager_id");    
            }
            if (json.has("name"))
            {
                this.name = json.getString("name");    
            }
            if (json.has("extra_photo"))
            {
                this.extraPhoto = json.getString("extra_photo");  
                // 去掉重复拼接的前缀
                if (this.extraPhoto.startsWith("http://var.media.example/media01/http://cdn-bucket")) {
                    this.extraPhoto = this.extraPhoto.replace("http://var.media.example/media01/", "");
                }
            }
            if (json.has("content"))
            {
                this.content = json.getString("content");    
            }
            if (json.has("messager_photo"))
            {
                this.messagerPhoto = json.getString("messager_photo");    
            }
            if (json.has("link"))
            {
                this.link = json.getString("link");    
            }
            if (json.has("date"))
            {
                this.date = json.getLong("date");    
            }
            if (json.has("id"))
            {
                this.id = json.getString("id");    
            }
            if (json.has("has_followed"))
            {
                // Set before the value is read, so it is true even if reading has_followed then
                // fails.
                this.hasFollowedSet = true;
                // A positive value means followed: 1 gives true, 0 gives false.
                if (json.getInt("has_followed") > 0)
                {
                    this.hasFollowed = true;
                }
                else
                {
                    this.hasFollowed = false;
                }
            }
        }
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 初始化默认值
     */
    private void initDefaults()
    {
        this.messagerId = "";
        this.name = "";
        this.extraPhoto = "";
        this.content = "";
        this.messagerPhoto = "";
        this.link = "";
        this.date = 0L;
        this.id = "";
        this.hasFollowed = false;
        // Stays false until the JSON supplies has_followed, which marks hasFollowed as a default
        // rather than data.
        this.hasFollowedSet = false;
    }
}

/*
 * Represents an interest entry in lists, parsed from JSON with defaults for missing keys. Items
 * are compared and hashed by interestId, so they can be matched across loads. The integer is_favor
 * flag becomes a boolean, and showType defaults to 1 rather than 0 when the JSON omits it.
 */
package com.albeno.yowo.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣项。
 */
public class InterestItem implements Serializable
{
    /**
     * 兴趣id。
     */
    public String interestId;
    /**
     * 兴趣名称。
     */
    public String name;
    /**
     * 未读数。
     */
    public int unreadCount;
    /**
     *  是否已收藏。
     */
    public boolean isFavor;
    /**
     * 显示类别。
     */
    public int showType;
    /**
     * 兴趣图片。
     */
    public String image;
    /**
     * 兴趣的视频。
     */
    public String videoUrl;
    /**
     * 兴趣的描述信息。
     */
    public String info;
    /**
     * 兴趣的大图标。
     */
    public String bigIcon;
    
    /**
     * 视频数。
     */
    public int videoCount;
    /**
     * 查看数。
     */
    public int viewCount;
    
    /**
     * 默认构造方法
     */
    public InterestItem()
    {
        this.initDefaults();
    }
    
    /**
     * 带参构造方法
     * @param json 写入的json数据
     */
    public InterestItem(JSONObject json)
    {
        this.initDefaults();
        try
        {
            if (json.has("interest_id"))
            {
                this.interestId = json.getString("interest_id");    
            }
            if (json.has("interest_name"))
            {
                this.name = json.getString("interest_name");    
            }
            // Read as an int; a value that can't be read that way throws and ends parsing.
            if (json.has("unread_count"))
            {
                this.unreadCount = json.getInt("unread_count");    
            }
            if (json.has("is_favor"))
            {
                // A positive value means favourited: 1 gives true, 0 gives false.
                if (json.getInt("is_favor") > 0)
                {
                    this.isFavor = true;
                }
                else
                {
                    this.isFavor = false;
                }
            }
            if (json.has("interest_show_type"))
            {
                // Overwrites the default of 1 only when the key is present.
                this.showType = json.getInt("interest_show_type");    
            }
            if (json.has("interest_image"))
            {
                this.image = json.getString("interest_image");    
            }
            if (json.has("video_url"))
            {
                this.videoUrl = json.getString("video_url");    
            }
            if (json.has("interest_info"))
            {
                this.info = json.getString("interest_info");    
            }
            if (json.has("interest_big_icon"))
            {
                this.bigIcon = json.getString("interest_big_icon");    
            }
            if (json.has("video_count"))
            {
                this.videoCount = json.getInt("video_count");
            }
            if (json.has("view_count"))
            {
                this.viewCount = json.getInt("view_count");
            }
        }
        catch (JSONException e) 
        {
            // Only printed; fields read before the failing key keep their values and later ones
            // keep their defaults.
            e.printStackTrace();
        }
    }
    
    /**
     * 初始化默认值
     */
    private void initDefaults()
    {
        this.interestId = "";
        this.name = "";
        this.unreadCount = 0;
        this.isFavor = false;
        // The one default here that isn't zero or empty: a missing interest_show_type means type
        // 1.
        this.showType = 1;
        this.image = "";
        this.videoUrl = "";
        this.info = "";
        this.bigIcon = "";
        this.videoCount = 0;
        this.viewCount = 0;
    }
    
    /**
     * 判断是否相等。
     */
    @Override
    public boolean equals(Object object)
    {
        if ( this == object )
            return true;

        if ( object != null && object instanceof InterestItem )
        {    
            InterestItem item = (InterestItem) object;
            // Distinct items are equal only when both ids are non-empty and equal. An empty id on
            // either side makes them unequal, so a default-built item equals only itself.
            if (!TextUtils.isEmpty(this.interestId) &&
                    !TextUtils.isEmpty(item.interestId))
            {
                return this.interestId.equals(item.interestId);
            }
        }

        return false;
    }
    
    /**
     * hashCode实现。
     */
    @Override
   public int hashCode()
   {
      final int seed = 31;
      
      // Depends on interestId alone, consistent with equals; an id of "a" (hash 97) gives 128.
      int result = seed + this.interestId.hashCode();
      
      return result;
   }
}

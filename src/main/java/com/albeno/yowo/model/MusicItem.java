/*
 * Describes one piece of effect music parsed from JSON, with empty defaults for missing keys.
 * equals and hashCode match items by effectMusicId, so the same music from different responses
 * compares equal.
 */
package com.albeno.yowo.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐。
 */
public class MusicItem implements Serializable
{
    /**
     * 音乐id。
     */
    public String effectMusicId;
    /**
     * 音乐类别。
     */
    public String musicType;
    /**
     * 音乐名称。
     */
    public String musicName;
    /**
     * 音乐地址。
     */
    public String musicUrl;
    /**
     * 是否是新的音乐。
     */
    public boolean isNew;
     
    /**
     * 默认构造方法
     */
    public MusicItem()
    {
        this.initDefaults();
    }
    
    /**
     * 带参构造方法
     * @param json 写入的json数据
     */
    public MusicItem(JSONObject json)
    {
        // Defaults come first, so missing keys leave empty strings and false.
        this.initDefaults();
        try
        {
            if (json.has("effect_music_id"))
            {
                this.effectMusicId = json.getString("effect_music_id");    
            }
            if (json.has("music_type"))
            {
                this.musicType = json.getString("music_type");    
            }
            if (json.has("music_name"))
            {
                this.musicName = json.getString("music_name");    
            }
            if (json.has("music_url"))
            {
                this.musicUrl = json.getString("music_url");    
            }
            if (json.has("is_new_music"))
            {
                // A positive value marks the music as new; 0 or less leaves it false.
                if (json.getInt("is_new_music") > 0)
                {
                    this.isNew = true;
                }
                else
                {
                    this.isNew = false;
                }
            }
        }
        catch (JSONException e) 
        {
            // Only printed; fields read before the failing key keep their values.
            e.printStackTrace();
        }
    }
    
    /**
     * 初始化默认值
     */
    private void initDefaults()
    {
        this.effectMusicId = "";
        this.musicType = "";
        this.musicName = "";
        this.musicUrl = "";
        this.isNew = false;
    }
    
    /**
     * 判断是否相等。
     */
    @Override
    public boolean equals(Object object)
    {
        if ( this == object )
            return true;

        if ( object != null && object instanceof MusicItem )
        {    
            MusicItem item = (MusicItem) object;
            // Both ids must be non-empty to compare. Otherwise distinct items are unequal, even if
            // both ids are empty.
            if (!TextUtils.isEmpty(this.effectMusicId) &&
                    !TextUtils.isEmpty(item.effectMusicId))
            {
                return this.effectMusicId.equals(item.effectMusicId);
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
      
      // Uses effectMusicId only; an id of "a" (hash 97) gives 128.
      int result = seed + this.effectMusicId.hashCode();
      
      return result;
   }
}

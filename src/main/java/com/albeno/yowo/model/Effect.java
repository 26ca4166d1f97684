/*
 * Describes one effect parsed from JSON, with empty-string defaults for missing keys and the
 * is_new_effect integer turned into a boolean. Equality and hashing go by effectId alone, so
 * effects can be matched or de-duplicated in collections by id.
 */
package com.albeno.yowo.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 效果。
 */
public class Effect implements Serializable
{
    /**
     * 效果id
     */
    public String effectId;
    /**
     * 效果名称
     */
    public String effectName;
    /**
     * 效果图标
     */
    public String effectIcon;
    /**
     * 效果版本
     */
    public String version;
    /**
     * 效果配置
     */
    public String config;
    /**
     * 是否新的效果
     */
    public boolean isNew;
    
    /**
     * 音乐Id
     */
    public String effectMusicId;
    
    /**
     * 默认构造方法
     */
    public Effect()
    {
        this.initDefaults();
    }
    
    /**
     * 带参构造方法
     * @param json 写入的json数据
     */
    public Effect(JSONObject json)
    {
        this.initDefaults();
        try
        {
            if (json.has("effect_id"))
            {
                this.effectId = json.getString("effect_id");    
            }
            if (json.has("effect_name"))
            {
                this.effectName = json.getString("effect_name");    
            }
            if (json.has("effect_icon"))
            {
                this.effectIcon = json.getString("effect_icon");    
            }
            if (json.has("version"))
            {
                this.version = json.getString("version");    
            }
            if (json.has("config"))
            {
                this.config = json.getString("config");    
            }
            if (json.has("is_new_effect"))
            {
                // Any value above zero counts as new: 1 or 5 give true, while 0 or -1 give false.
                if (json.getInt("is_new_effect") > 0)
                {
                    this.isNew = true;
                }
                else
                {
                    this.isNew = false;
                }
            }
            
            if (json.has("effect_music_id"))
            {
                this.effectMusicId = json.getString("effect_music_id");
            }
        }
        catch (JSONException e) 
        {
            // Only printed; keys read before the failing one keep their values and the rest keep
            // defaults.
            e.printStackTrace();
        }
    }
    
    /**
     * 初始化默认值
     */
    private void initDefaults()
    {
        this.effectId = "";
        this.effectName = "";
        this.effectIcon = "";
        this.version = "";
        this.config = "";
        this.isNew = false;
        
        this.effectMusicId = "";
    }
    
    /**
     * 判断是否相等。
     */
    @Override
    public boolean equals(Object object)
    {
        if ( this == object )
            return true;

        if ( object != null && object instanceof Effect )
        {    
            Effect item = (Effect) object;
            // Two different objects are equal only when both ids are non-empty and match. If
            // either id is empty the result is false, even against another effect whose id is also
            // empty.
            if (!TextUtils.isEmpty(this.effectId) &&
                    !TextUtils.isEmpty(item.effectId))
            {
                return this.effectId.equals(item.effectId);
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
      
      // Depends only on effectId, as equals does; an id of "a" (hash 97) gives 128.
      int result = seed + this.effectId.hashCode();
      
      return result;
   }
}

/*
 * Describes a group of effects parsed from JSON: the group's id, icon and name, plus an Effect
 * built from each object in the effects array. Equality and hashing use groupId only.
 */
package com.albeno.yowo.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 效果分组。
 */
public class EffectGroup implements Serializable
{
    /**
     * 分组id
     */
    public String groupId;
    /**
     * 分组图标
     */
    public String groupIcon;
    /**
     * 分组名称
     */
    public String groupName;
    /**
     * 效果列表
     */
    @SuppressWarnings("rawtypes")
	public List<Effect> effects;

    /**
     * 默认构造方法
     */
    public EffectGroup()
    {
        this.initDefaults();
    }
    
    /**
     * 带参构造方法
     * @param json 写入的json数据
     */
    @SuppressWarnings("unchecked")
    public EffectGroup(JSONObject json)
    {
        this.initDefaults();
        try
        {
            if (json.has("effect_group_id"))
            {
                this.groupId = json.getString("effect_group_id");    
            }
            if (json.has("group_icon"))
            {
                this.groupIcon = json.getString("group_icon");    
            }
            if (json.has("group_name"))
            {
                this.groupName = json.getString("group_name");    
            }
            if (json.has("effects"))
            {
                // The default list is replaced with one sized to the array. If an element fails to
                // parse, the exception leaves this partly filled list in place, holding the
                // effects read so far.
                JSONArray jsonArray = json.getJSONArray("effects");
                int length = jsonArray.length();
                this.effects = new ArrayList(length);
                for (int i = 0; i < length; ++i) 
                {
                    // Each element is parsed by the Effect constructor, which applies its own
                    // defaults for missing keys.
                    Effect obj = new Effect(jsonArray.getJSONObject(i));
                    this.effects.add(obj);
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
    @SuppressWarnings("rawtypes")
	private void initDefaults()
    {
        this.groupId = "";
        this.groupIcon = "";
        this.groupName = "";
        // Starts empty so effects is non-null even when the effects key is absent.
        this.effects = new ArrayList();
    }
    
    /**
     * 判断是否相等。
     */
    @Override
    public boolean equals(Object object)
    {
        if ( this == object )
            return true;

        if ( object != null && object instanceof EffectGroup )
        {    
            EffectGroup item = (EffectGroup) object;
            // Both ids must be non-empty; otherwise two distinct groups are never equal.
            if (!TextUtils.isEmpty(this.groupId) &&
                    !TextUtils.isEmpty(item.groupId))
            {
                return this.groupId.equals(item.groupId);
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
      
      // Uses groupId only, so groups that are equal under equals share a hash.
      int result = seed + this.groupId.hashCode();
      
      return result;
   }
}

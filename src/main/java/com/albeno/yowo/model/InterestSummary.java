/*
 * Holds a short form of an interest, namely its id, name, icon and favourite flag. These are
 * parsed from JSON, with empty or false defaults for missing keys.
 */
package com.albeno.yowo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣摘要。
 */
public class InterestSummary implements Serializable
{
    /**
     * 兴趣id
     */
    public String interestId;
    /**
     * 兴趣名称
     */
    public String name;
    /**
     * 兴趣图标
     */
    public String icon;
    /**
     * 兴趣是否收藏。
     */
    public boolean isFavor;
    
    /**
     * 默认构造方法
     */
    public InterestSummary()
    {
        this.initDefaults();
    }
    
    /**
     * 带参构造方法
     * @param json 写入的json数据
     */
    public InterestSummary(JSONObject json)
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
            if (json.has("is_favor"))
            {
                // Any positive is_favor counts as favourited; 0 or a negative value gives false.
                if (json.getInt("is_favor") > 0)
                {
                    this.isFavor = true;
                }
                else
                {
                    this.isFavor = false;
                }
            }
            // Read after is_favor, so a bad is_favor value leaves icon empty even when
            // interest_icon is present.
            if (json.has("interest_icon"))
            {
                this.icon = json.getString("interest_icon");    
            }
        }
        catch (JSONException e) 
        {
            // Printed only; keys read before the failure keep their values.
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
        this.icon = "";
        this.isFavor = false;
    }
}

/*
 * Holds a text type number and a pattern string parsed from text_type and text_pattern, defaulting
 * to 0 and an empty string.
 */
package com.albeno.yowo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本模式。
 */
public class TextPattern implements Serializable
{
    /**
     * 文本类型。
     */
    public int type;
    /**
     * 文本模式。
     */
    public String pattern;
    
    /**
     * 默认构造方法。
     */
    public TextPattern()
    {
        this.initDefaults();
    }
    
    /**
     * 带参数的构造函数
     * @param json  数据
     */
    public TextPattern(JSONObject json)
    {
        this.initDefaults();
        try
        {
            if (json.has("text_type"))
            {
                // Read as an int; a value that can't be read that way stops parsing, so the
                // pattern stays empty.
                this.type = json.getInt("text_type");    
            }
            if (json.has("text_pattern"))
            {
                this.pattern = json.getString("text_pattern");    
            }
        }
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 初始化默认值。
     */
    private void initDefaults()
    {
        this.type = 0;
        this.pattern = "";
    }
}

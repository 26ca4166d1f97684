/*
 * Holds the text and image address for a preview, parsed from preview_text and preview_image with
 * an empty-string default for either missing key.
 */
package com.albeno.yowo.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预览信息。
 */
public class PreviewInfo
{
    /**
     * 预览文字。
     */
    public String previewText;
    /**
     * 预览图片地址。
     */
    public String previewImage;

    /**
     * 默认构造方法
     */
    public PreviewInfo()
    {
        this.initDefaults();
    }
    
    /**
     * 带参构造方法
     * @param json 写入的json数据
     */
    public PreviewInfo(JSONObject json)
    {
        this.initDefaults();
        try
        {
            if (json.has("preview_text"))
            {
                this.previewText = json.getString("preview_text");    
            }
            if (json.has("preview_image"))
            {
                this.previewImage = json.getString("preview_image");    
            }
        }
        catch (JSONException e) 
        {
            // A read failure is printed only; a preview_text read before it is kept.
            e.printStackTrace();
        }
    }
    
    /**
     * 初始化默认值
     */
    private void initDefaults()
    {
        this.previewText = "";
        this.previewImage = "";
    }
}

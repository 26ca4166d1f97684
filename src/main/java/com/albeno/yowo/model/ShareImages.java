/*
 * Holds what a share needs: a jump url, a shared image and a preview icon. They are parsed from
 * the url, img and icon keys, each defaulting to an empty string.
 */
package com.albeno.yowo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享的图片。
 */
public class ShareImages implements Serializable
{
    /**
     * 静态文本
     */
    private static String urlKey = "url";
    /**
     * The key names are kept in static fields, so the constructor reads each key by the same
     * constant it checks with has.
     */
    private static String imgKey = "img";
    private static String iconKey = "icon";

    /**
     * 跳转url
     */
    public String url;
    /**
     * 分享图片
     */
    public String img;
    /**
     * 分享预览图
     */
    public String icon;

    /**
     * 默认构造方法
     */
    public ShareImages()
    {
        this.initDefaults();
    }
    
    /**
     * 带参构造方法
     * @param json 写入的json数据
     */
    public ShareImages(JSONObject json)
    {
        this.initDefaults();
        try
        {
            if (json.has(ShareImages.urlKey))
            {
                this.url = json.getString(ShareImages.urlKey);    
            }
            if (json.has(ShareImages.imgKey))
            {
                this.img = json.getString(ShareImages.imgKey);    
            }
            if (json.has(ShareImages.iconKey))
            {
                this.icon = json.getString(ShareImages.iconKey);    
            }
        }
        catch (JSONException e) 
        {
            // Printed only; keys read before the failing one keep their values.
            e.printStackTrace();
        }
    }
    
    /**
     * 初始化默认值
     */
    private void initDefaults()
    {
        this.url = "";
        this.img = "";
        this.icon = "";
    }
}

/*
 * Combines one interest's info object with its list of videos, parsed from the interest_info and
 * videos keys of a JSON object. info stays null when its key is missing, while videos defaults to
 * an empty list.
 */
package com.albeno.yowo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣细节。
 */
public class InterestDetail implements Serializable 
{
    /**
     * 静态域。
     */
    private static String infoKey = "interest_info";
    private static String videosKey = "videos";
    
    /**
     * 兴趣细节。
     */
    public InterestInfo info;
    /**
     *  兴趣视频列表。
     */
    @SuppressWarnings("rawtypes")
	public List videos;

    /**
     * 默认构造方法
     */
    public InterestDetail()
    {
        this.initDefaults();
    }
    
    /**
     * 带参构造方法
     * @param json 写入的json数据
     */
	public InterestDetail(JSONObject json)
    {
        this.initDefaults();
        try
        {
            if (json.has(infoKey))
            {
                // The nested object is parsed by InterestInfo, which applies its own defaults for
                // missing keys.
                InterestInfo obj = new InterestInfo(json.getJSONObject(infoKey));
                this.info = obj;
            }
            if (json.has(videosKey))
            {
                JSONArray jsonArray = json.getJSONArray(videosKey);
                int length = jsonArray.length();
                List<VideoInfo> videoList = new ArrayList<VideoInfo>(length);
                for (int i = 0; i < length; ++i) 
                {
                    VideoInfo obj = new VideoInfo(jsonArray.getJSONObject(i));
                    videoList.add(obj);
                }
                // Assigned only after the whole array parses, so a failure keeps the empty list
                // rather than a partial one.
                this.videos = videoList;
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
    @SuppressWarnings("rawtypes")
	private void initDefaults()
    {
        // Unlike the other fields this has no empty default, so callers must check it for null.
        this.info = null;
        this.videos = new ArrayList();
    }
}

/*
 * Builds the home page model from JSON. The interests array becomes a list of InterestItem. Under
 * the ext object, the carousel_images and links arrays are zipped by index into StringPair entries
 * of image and link. Both lists start empty, so when keys are missing callers get empty lists
 * rather than null.
 */
package com.albeno.yowo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页数据。
 */
public class HomeData implements Serializable
{
    /**
     * 静态域。
     */
    private static String interestsKey = "interests";
    private static String extKey = "ext";
    /**
     * These two keys are looked up inside the ext object, not at the top level.
     */
    private static String carouselKey = "carousel_images";
    private static String linksKey = "links";

    /**
     * 兴趣列表。
     */
	@SuppressWarnings("rawtypes")
	public List interests;
    /**
     * 轮播数据列表。
     */
	@SuppressWarnings("rawtypes")
	public List carousel;


    /**
     * 默认构造方法。
     */
    public HomeData()
    {
        this.initDefaults();
    }
    
    /**
     * 带参构造方法。
     * @param json 写入的json数据
     */
    public HomeData(JSONObject json)
    {
        this.initDefaults();
        try
        {
            if (json.has(HomeData.interestsKey))
            {
                JSONArray jsonArray = json.getJSONArray(HomeData.interestsKey);
                int length = jsonArray.length();
                List<InterestItem> interestItems = new ArrayList<InterestItem>(length);
                for (int i = 0; i < length; ++i) 
                {
                    InterestItem obj = new InterestItem(jsonArray.getJSONObject(i));
                    interestItems.add(obj);
                }
                // Assigned only after every element has parsed, so a failure partway through
                // leaves the empty default list.
                this.interests = interestItems;
            }
            if (json.has(HomeData.extKey))
            {
                JSONObject obj = json.getJSONObject(HomeData.extKey);
                JSONArray imageArray = null;
                JSONArray urlArray = null;
                if (obj.has(HomeData.carouselKey))
                {
                    imageArray = obj.getJSONArray(HomeData.carouselKey);
                }
                if (obj.has(HomeData.linksKey))
                {
                    urlArray = obj.getJSONArray(HomeData.linksKey);
                }
                
                // Both arrays must exist and have the same length. For example, three images with
                // two links yields no carousel at all, leaving the empty default.
                if (imageArray != null && urlArray != null)
                {
                    if (imageArray.length() == urlArray.length())
                    {
                        int length = imageArray.length();
                        List<StringPair> carouselItems = new ArrayList<StringPair>(length);
                        for (int i = 0; i < length; ++i) 
                        {
                            // Index i pairs the i-th image with the i-th link, with the image as
                            // first.
                            StringPair pair = new StringPair(imageArray.getString(i), urlArray.getString(i));
                            carouselItems.add(pair);
                        }
                        // Also assigned only after the loop finishes.
                        this.carousel = carouselItems;
                    }
                }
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
        this.interests = new ArrayList();
        this.carousel = new ArrayList();
    }
}

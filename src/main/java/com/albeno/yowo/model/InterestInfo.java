/*
 * Holds the detail header of an interest parsed from JSON. It has text fields for name,
 * description, image and creator, counts of videos, readers and favourites, and three integer
 * flags turned into booleans. It also holds a list of recent readers built as UserInfo2 objects.
 * Every field gets an empty-string, zero, false or empty-list default first, and each key that is
 * present overwrites its field. A JSON error is printed and ends parsing, so fields after the
 * failing key keep their defaults.
 */
package com.albeno.yowo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣信息。
 */
public class InterestInfo implements Serializable
{
    /**
     * 兴趣名称。
     */
    public String name;
    /**
     * 兴趣说明。
     */
    public String info;
    /**
     * 兴趣图标。
     */
    public String image;
    /**
     * 兴趣创建者ID。
     */
    public String creatorId;
    /**
     * 兴趣创建者名称。
     */
    public String creatorName;
    /**
     * 创建者是否被关注。
     */
    public boolean creatorHasFollowed;
    /**
     * 创建者头像。
     */
    public String creatorImage;
    /**
     *  兴趣是否已收藏。
     */
    public boolean isFavor;
    /**
     * 兴趣分享URL。
     */
    public String shareUrl;
    /**
     * 兴趣包含视频数。
     */
    public int videoCount;
    /**
     * 兴趣被查看数。
     */
    public int readerCount;
    /**
     * 兴趣收藏数。
     */
    public int favorCount;
    /**
     * 兴趣中最新查看人员列表。
     */
    @SuppressWarnings("rawtypes")
	public List lastReaders;
    
    /**
     * 默认构造方法
     */
    public InterestInfo()
    {
        this.initDefaults();
    }
    
    /**
     * 带参构造方法
     * @param json 写入的json数据
     */
	public InterestInfo(JSONObject json)
    {
        // Defaults come first, so every field has a value even when the JSON lacks its key.
        this.initDefaults();
        try
        {
            if (json.has("interest_name"))
            {
                this.name = json.getString("interest_name");    
            }
            if (json.has("interest_info"))
            {
                this.info = json.getString("interest_info");    
            }
            if (json.has("interest_image"))
            {
                this.image = json.getString("interest_image");    
            }
            if (json.has("creator_id"))
            {
                this.creatorId = json.getString("creator_id");    
            }
            if (json.has("creator_name"))
            {
                this.creatorName = json.getString("creator_name");    
            }
            if (json.has("creator_has_followed"))
            {
                // Integer flag: any value above zero means followed, e.g. 1 gives true and 0 gives
                // false.
                if (json.getInt("creator_has_followed") > 0)
                {
                    this.creatorHasFollowed = true;
                }
                else
                {
                    this.creatorHasFollowed = false;
                }
            }
            if (json.has("creator_image"))
            {
                this.creatorImage = json.getString("creator_image");    
            }
            if (json.has("is_favor"))
            {
                // Same rule as the follow flag: a positive value means favourited.
                if (json.getInt("is_favor") > 0)
                {
                    this.isFavor = true;
                }
                else
                {
                    this.isFavor = false;
                }
            }
            if (json.has("share_url"))
            {
                this.shareUrl = json.getString("share_url");    
            }
            // Counts are read with getInt, so a value that can't be read as an int raises the
            // exception and stops parsing.
            if (json.has("video_count"))
            {
                this.videoCount = json.getInt("video_count");
            }
            if (json.has("reader_count"))
            {
                this.readerCount = json.getInt("reader_count");
            }
            if (json.has("favor_count"))
            {
                this.favorCount = json.getInt("favor_count");    
            }
            if (json.has("last_readers"))
            {
            	// Built in a local list and assigned only after every reader parses, so a bad
            	// element keeps the empty default instead of leaving a partial list.
            	JSONArray jsonArray = json.getJSONArray("last_readers");
            	int length = jsonArray.length();
            	List<UserInfo2> userList = new ArrayList<UserInfo2>(length);
            	for (int i = 0; i < length; ++i) 
                {
            		UserInfo2 obj = new UserInfo2(jsonArray.getJSONObject(i));
                    userList.add(obj);
                }
            	this.lastReaders = userList;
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
        this.name = "";
        this.info = "";
        this.image = "";
        this.creatorId = "";
        this.creatorName = "";
        this.creatorHasFollowed = false;
        this.creatorImage = "";
        this.isFavor = false;
        this.shareUrl = "";
        this.videoCount = 0;
        this.readerCount = 0;
        this.favorCount = 0;
        // Starts empty so the list is non-null when last_readers is missing.
        this.lastReaders = new ArrayList();
    }
}

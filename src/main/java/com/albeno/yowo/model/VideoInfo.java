/*
 * Holds one video, either parsed from server JSON or built empty for a local draft. Both
 * constructors reset every field first. The JSON constructor then overwrites only the keys that
 * are present: it builds the author as a nested UserInfo2 and appends tags to a fresh list.
 * checked is never read from JSON. Equality and hashing use videoId alone, so list lookups match a
 * video by id.
 */
package com.albeno.yowo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频信息。
 */
public class VideoInfo implements Serializable
{
    /**
     * 视频id。
     */
    public String videoId;
    /**
     * 发布者。
     */
    public UserInfo2 user;
    /**
     * 视频地址，草稿为本地路径。
     */
    public String videoUrl;
    /**
     * 缩略图地址。
     */
    public String thumbUrl;
    /**
     * 视频描述。
     */
    public String videoInfo;
    /**
     * 标签列表。
     */
    public List<String> tags;
    /**
     * 发布时间（秒）。
     */
    public long date;
    /**
     * 兴趣名称。
     */
    public String interestName;
    /**
     * 评论数。
     */
    public int commentCount;
    /**
     * 赞数。
     */
    public int favoriteCount;
    /**
     * 分享数。
     */
    public int shareCount;
    /**
     * 播放数。
     */
    public int viewCount;
    /**
     * 是否已赞。
     */
    public boolean isFavorite;
    /**
     * 分享地址。
     */
    public String shareUrl;
    /**
     * 状态，1000 时不显示社交操作。
     */
    public int status;
    /**
     * 草稿标记。
     */
    public boolean checked;

    /**
     * 默认构造方法
     */
    public VideoInfo()
    {
        this.initDefaults();
    }

    /**
     * 带参构造方法
     * @param json 写入的json数据
     */
    public VideoInfo(JSONObject json)
    {
        // Defaults go first. Fields after a failing key keep their defaults.
        this.initDefaults();
        try
        {
            if (json.has("video_id"))
            {
                this.videoId = json.getString("video_id");
            }
            if (json.has("user"))
            {
                // The nested object is parsed by UserInfo2's own constructor, which catches its
                // own JSON errors without stopping this parse. A "user" value that is not an
                // object throws here instead.
                this.user = new UserInfo2(json.getJSONObject("user"));
            }
            if (json.has("video_url"))
            {
                this.videoUrl = json.getString("video_url");
            }
            if (json.has("thumb_url"))
            {
                this.thumbUrl = json.getString("thumb_url");
            }
            if (json.has("video_info"))
            {
                this.videoInfo = json.getString("video_info");
            }
            if (json.has("tags"))
            {
                // tags already holds an empty list from initDefaults, so entries are appended. A
                // failure on one element keeps the elements added before it.
                JSONArray jsonArray = json.getJSONArray("tags");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    this.tags.add(jsonArray.getString(i));
                }
            }
            if (json.has("date"))
            {
                this.date = json.getLong("date");
            }
            if (json.has("interest_name"))
            {
                this.interestName = json.getString("interest_name");
            }
            if (json.has("comment_count"))
            {
                // getInt accepts a number or a numeric string. Anything else throws and skips
                // every later key.
                this.commentCount = json.getInt("comment_count");
            }
            if (json.has("favorite_count"))
            {
                this.favoriteCount = json.getInt("favorite_count");
            }
            if (json.has("share_count"))
            {
                this.shareCount = json.getInt("share_count");
            }
            if (json.has("view_count"))
            {
                this.viewCount = json.getInt("view_count");
            }
            if (json.has("is_favorite"))
            {
                // Any positive number means true.
                this.isFavorite = json.getInt("is_favorite") > 0;
            }
            if (json.has("share_url"))
            {
                this.shareUrl = json.getString("share_url");
            }
            if (json.has("status"))
            {
                this.status = json.getInt("status");
            }
        }
        catch (JSONException e)
        {
            // The exception is only printed, so the caller gets a video with the fields read so
            // far and defaults for the rest.
            e.printStackTrace();
        }
    }

    /**
     * 初始化默认值
     */
    private void initDefaults()
    {
        this.videoId = "";
        // user stays null for a local draft and when "user" is absent.
        this.user = null;
        this.videoUrl = "";
        this.thumbUrl = "";
        this.videoInfo = "";
        // A new list for each object, so videos built through these constructors never share a tag
        // list.
        this.tags = new ArrayList<String>();
        this.date = 0L;
        this.interestName = "";
        this.commentCount = 0;
        this.favoriteCount = 0;
        this.shareCount = 0;
        this.viewCount = 0;
        this.isFavorite = false;
        this.shareUrl = "";
        this.status = 0;
        this.checked = false;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof VideoInfo))
        {
            return false;
        }
        String other = ((VideoInfo) o).videoId;
        // Example: two objects parsed with video_id "42" are equal even when their counts differ,
        // so indexOf or contains on a video list matches them.
        return videoId == null ? other == null : videoId.equals(other);
    }

    @Override
    public int hashCode()
    {
        // Matches equals, so hash-based collections agree with it. A null videoId hashes to 0.
        return videoId == null ? 0 : videoId.hashCode();
    }
}

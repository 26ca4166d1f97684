/*
 * Holds a user, the signed-in one or another, built empty or from a server JSON object. Both
 * constructors set defaults first, so strings start empty and enabled starts true. The JSON
 * constructor then overwrites only the keys that are present. nickname, avatar, signature, enabled
 * and content are never read from JSON, so they hold only what callers set, such as third-party
 * tokens sent at login. Equality and hashing use userId alone, which lets list lookups such as
 * indexOf find and replace a user by id.
 */
package com.albeno.yowo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息：登录用户以及其他用户。
 */
public class UserInfo2 implements Serializable
{
    /**
     * 用户id。
     */
    public String userId;
    /**
     * 用户名称。
     */
    public String name;
    /**
     * 登录和注册时携带密码。
     */
    public String nickname;
    /**
     * 邮箱。
     */
    public String email;
    /**
     * 头像地址。
     */
    public String photo;
    /**
     * 第三方登录的 access token。
     */
    public String avatar;
    /**
     * 微信的 openid。
     */
    public String signature;
    /**
     * 账号来源：idsee、weibo、wechat。
     */
    public String source;
    /**
     * 是否是邮箱账号。
     */
    public boolean enabled;
    /**
     * 性别：0 男，1 女。
     */
    public int sex;
    /**
     * 年龄。
     */
    public String age;
    /**
     * 是否关注。
     */
    public boolean hasFollowed;
    /**
     * 粉丝数。
     */
    public int fansCount;
    /**
     * 关注数。
     */
    public int followCount;
    /**
     * 视频数。
     */
    public int videoCount;
    /**
     * 分页用的排序id。
     */
    public String sortId;
    /**
     * 推荐用户的类型。
     */
    public String recommendType;
    /**
     * 视频水印文字。
     */
    public String content;

    /**
     * 默认构造方法
     */
    public UserInfo2()
    {
        this.initDefaults();
    }

    /**
     * 带参构造方法
     * @param json 写入的json数据
     */
    public UserInfo2(JSONObject json)
    {
        // Defaults go first. Fields after a failing key keep their defaults.
        this.initDefaults();
        try
        {
            if (json.has("user_id"))
            {
                this.userId = json.getString("user_id");
            }
            if (json.has("name"))
            {
                this.name = json.getString("name");
            }
            if (json.has("email"))
            {
                this.email = json.getString("email");
            }
            if (json.has("photo"))
            {
                this.photo = json.getString("photo");
            }
            if (json.has("source"))
            {
                this.source = json.getString("source");
            }
            if (json.has("sex"))
            {
                // getInt also accepts a numeric string. A non-numeric value throws and ends the
                // parse at this key.
                this.sex = json.getInt("sex");
            }
            if (json.has("age"))
            {
                // age is kept as a string, since getString turns a number into its text form.
                this.age = json.getString("age");
            }
            if (json.has("has_followed"))
            {
                // Any positive number means true.
                this.hasFollowed = json.getInt("has_followed") > 0;
            }
            if (json.has("fans_count"))
            {
                this.fansCount = json.getInt("fans_count");
            }
            if (json.has("follow_count"))
            {
                this.followCount = json.getInt("follow_count");
            }
            if (json.has("video_count"))
            {
                this.videoCount = json.getInt("video_count");
            }
            if (json.has("sort_id"))
            {
                this.sortId = json.getString("sort_id");
            }
            if (json.has("recommend_type"))
            {
                this.recommendType = json.getString("recommend_type");
            }
        }
        catch (JSONException e)
        {
            // The exception is only printed, so the caller still gets a partly filled user.
            e.printStackTrace();
        }
    }

    /**
     * 初始化默认值
     */
    private void initDefaults()
    {
        // Strings start empty: every form value is trimmed before it is sent.
        this.userId = "";
        this.name = "";
        this.nickname = "";
        this.email = "";
        this.photo = "";
        this.avatar = "";
        this.signature = "";
        this.source = "";
        // enabled starts true. Auto-login sets it to false for login types 2, 3 and 4.
        this.enabled = true;
        this.sex = 0;
        this.age = "";
        this.hasFollowed = false;
        this.fansCount = 0;
        this.followCount = 0;
        this.videoCount = 0;
        this.sortId = "";
        this.recommendType = "";
        this.content = "";
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof UserInfo2))
        {
            return false;
        }
        String other = ((UserInfo2) o).userId;
        // Two users whose userId is null are equal. After the defaults, userId is empty rather
        // than null unless a caller clears it. Example: two users parsed with user_id "7" are
        // equal even when their counts differ.
        return userId == null ? other == null : userId.equals(other);
    }

    @Override
    public int hashCode()
    {
        // Kept in step with equals, so equal userIds give equal hashes, and a null id hashes to 0.
        return userId == null ? 0 : userId.hashCode();
    }
}

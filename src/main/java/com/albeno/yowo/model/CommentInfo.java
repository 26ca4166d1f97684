/*
 * Represents one comment parsed from a JSON object. Each known key that is present is copied into
 * its public field, and absent keys leave the empty-string, zero or null defaults set first. The
 * comment type decides how many entries of the contents JSON array are copied into the two-slot
 * contents array, and toString prints those slots by the same rule. A read error on any key ends
 * parsing and is only printed, so fields after that key keep their defaults.
 */
package com.albeno.yowo.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class CommentInfo
{
    /**
     * 用户id
     */
    public String userId;
    /**
     * 用户头像
     */
    public String photo;
    /**
     * 评论内容
     */
    public String content;
    /**
     * 评论地址
     */
    public String location;
    /**
     * 评论时间
     */
    public long date;
    /**
     * 用户名称
     */
    public String userName;
    /**
     * 用户邮箱
     */
    public String email;
    
    /**
     * Not reset by initDefaults, so it stays null unless the JSON has comment_id.
     */
    public String commentId;
    public int commentType;
    /**
     * Allocated with two slots by initDefaults in both constructors; the constructor fills slots
     * only for comment types 30 and 31.
     */
    public String[] contents;
    /**
     * The raw contents array as received, kept alongside the copied strings; null when the key is
     * absent.
     */
    public JSONArray contentsArray;
    
    /**
     * 默认构造方法
     */
    public CommentInfo()
    {
        this.initDefaults();
    }
    
    /**
     * 带参构造方法
     * @param json 写入的json数据
     */
    public CommentInfo(JSONObject json)
    {
        // Defaults must come first, because the contents array has to exist before the parsing
        // below writes into it.
        this.initDefaults();
        try
        {
            if (json.has("user_id"))
            {
                this.userId = json.getString("user_id");    
            }
            if (json.has("photo"))
            {
                this.photo = json.getString("photo");    
            }
            if (json.has("content"))
            {
                this.content = json.getString("content");    
            }
            if (json.has("location"))
            {
                this.location = json.getString("location");    
            }
            if (json.has("date"))
            {
                this.date = json.getLong("date");    
            }
            if (json.has("user_name"))
            {
                this.userName = json.getString("user_name");    
            }
            if (json.has("email"))
            {
                this.email = json.getString("email");    
            }
            if (json.has("comment_id"))
            {
            	this.commentId = json.getString("comment_id");
            }
            if (json.has("comment_type"))
            {
            	this.commentType = json.getInt("comment_type");
            }
            // Runs after comment_type has been read, whatever the key order in the JSON. Type 30
            // copies one element and type 31 copies two, e.g. type 31 with ["a","b"] fills both
            // slots. Any other type leaves both slots null.
            if (json.has("contents"))
            {
            	this.contentsArray = json.getJSONArray("contents");
            	if (this.commentType == 30)
            	{
            		this.contents[0] = this.contentsArray.getString(0);
            	}
            	else if (this.commentType == 31)
            	{
            		this.contents[0] = this.contentsArray.getString(0);
            		this.contents[1] = this.contentsArray.getString(1);
            	}
            }
        }
        catch (JSONException e) 
        {
            // The exception is only printed; the object is still built with whatever was read
            // before the failure.
            e.printStackTrace();
        }
    }
    
    /**
     * 初始化默认值
     */
    private void initDefaults()
    {
        this.userId = "";
        this.photo  = "";
        this.content = "";
        this.location = "";
        this.date = 0L;
        this.userName = "";
        this.email = "";
        
        this.contents = new String[2];
        this.commentType = 0;
        this.contentsArray = null;
    }
    
    /**
     * 返回此类属性的String对象数据。
     * @return  String对象数据
     */
    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("user_id: ").append(this.userId)
                .append(",        nickName: ").append(this.userName).append("\n")
                .append("commentId: ").append(this.commentId)
                .append(",        commentType: ").append(this.commentType).append("\n")
                .append("content: ").append(this.content).append("\n");
        // Type 30 prints one slot. Every other type, including the default 0, prints both slots,
        // which stay null unless type 31 filled them.
        if (this.commentType == 30)
        {
        	buffer.append("contents: ").append(this.contents[0]).append("\n");
        }
        else
        {
        	buffer.append("contents: ").append(this.contents[0]).append("  ,   ")
        			.append(this.contents[1]).append("\n");
        }
                 
        buffer.append("location: ").append(this.location).append("\n")
                .append("photo: ").append(this.photo).append("\n")
                .append("date: ").append(this.date).append("\n")
                .append("email: ").append(this.email).append("\n");
        
        return buffer.toString();
    }
}

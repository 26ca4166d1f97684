package com.albeno.yowo.model;

import java.io.File;
import java.io.Serializable;

/**
 * 媒体文件
 */
public class MediaFile implements Serializable
{
    /**
     * 标题
     */
    public String title;
    /**
     * 文件地址
     */
    public String filePath;
    /**
     * 文件长度
     */
    public long fileLength;
    /**
     * 文件类型
     */
    public String extension;
    /**
     * 标签。
     */
    public String tag;
    /**
     * 源。
     */
    public String source;
    /**
     * 说明。
     */
    public String remark;
    /**
     * 上传状态。
     */
    public transient int uploadState;
    /**
     * 上传重试次数。
     */
    public transient int retryCount;
    
    /**
     * 构造函数。
     * @param title       标题
     * @param filePath    文件地址
     * @param extension   扩展名
     * @param tag         标签
     * @param source      源
     */
    public MediaFile(String title, String filePath, String extension, 
            String tag, String source)
    {
        
        this.title = title;
        this.filePath = filePath;
        this.extension = extension;
        this.source = source;
        
        // uploadState and retryCount are transient, so both come back as 0 after deserialization.
        this.retryCount = 0;
        // The length is read once, here. File.length() gives 0 for a missing file, and a null
        // filePath throws NullPointerException.
        this.fileLength = new File(this.filePath).length();
        this.tag = tag;
    }
}

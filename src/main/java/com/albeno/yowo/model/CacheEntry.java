/*
 * Holds a cached string together with the time it was stored; the no-argument constructor starts
 * it as an empty string with time zero.
 */
package com.albeno.yowo.model;

/**
 * 缓存实体。
 */
public class CacheEntry
{
    /**
     * 缓存内容。
     */
    public String value;
    /**
     * 缓存时间。
     */
    public long time;

    /**
     * 默认构造方法
     */
    public CacheEntry()
    {
        this.initDefaults();
    }
    
    /**
     * 初始化默认值
     */
    private void initDefaults()
    {
        this.value = "";
        this.time = 0L;
    }
}

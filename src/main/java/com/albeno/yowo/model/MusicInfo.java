/*
 * Holds one piece of music's local path, name, tag, download address, id and status, together with
 * references to the view holders that show it. toString prints the file and download fields but
 * leaves out status and the view holders.
 */
package com.albeno.yowo.model;

import com.albeno.yowo.frag.dlg.MusicOnlineViewHolder;
import com.albeno.yowo.frag.dlg.MusicSelectViewHolder;

/**
 * 音乐信息。
 */
public class MusicInfo
{
    public String filePath = "";        // 文件本地路径
    public String fileName = "";        // 文件名
    public String musicTag = "";        // 音乐标记
    public int isNew = 0;               // 是否新的
    public String musicUrl = "";        // 音乐下载地址
    public String musicId = "";         // 音乐Id
    public int status = 0;              // 状态
    
    // 关联的视图引用
    public MusicSelectViewHolder effectDialog;
    /**
     * Plain references; nothing in this class reads or updates these holders.
     */
    public MusicOnlineViewHolder musicDialog;
    
    /**
     * 获取音乐信息对象的String对象数据。
     * @return  返回此类属性的String对象数据。
     */
    @Override
    public String toString()
    {
        return "MusicInfo [filePath=" + filePath + 
                "\n fileName=" + fileName + 
                "\n musicTag=" + musicTag + 
                ", isNew=" + isNew + 
                "\n musicURL=" + musicUrl +
                ", musicId=" + musicId + "]";
    }
}

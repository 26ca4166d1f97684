package com.albeno.yowo.model;

/**
 * 特效列表中的一项。
 */
public class EffectItem
{
    public String id = "";              // 特效id
    public String name = "";            // 特效名称
    public String musicId = "";         // 特效音乐id
    public String iconPath = "";        // 图标本地路径（不含扩展名）
    public String configPath = "";      // 配置文件本地路径，未下载时为下载地址
    public int state = 0;               // 状态: 0 已就绪, 1 下载中, 2 未下载
    public int progress = 0;            // 下载进度
}

/*
 * A plain serializable record of one tag in a video: its box, segment or frame index, timing,
 * progress-bar position, colour, name and image path.
 */
package com.albeno.yowo.model;

import java.io.Serializable;

/**
 * 视频中的一个标签：位置、时间和名字。
 */
public class TagInfo implements Serializable
{
    /**
     * 标签框。
     */
    public int left;
    /**
     * top, right and bottom complete the box that starts with left.
     */
    public int top;
    public int right;
    public int bottom;
    /**
     * 所在的片段或帧序号。
     */
    public int index;
    /**
     * 标签出现的时间（录制进度）。
     */
    public int progress;
    /**
     * 在进度条上的位置。
     */
    public int x;
    /**
     * 对应的视频时长位置。
     */
    public int duration;
    /**
     * 标签颜色。
     */
    public int color;
    /**
     * 标签名字。
     */
    public String name = "";
    /**
     * 标签图片路径。
     */
    public String imagePath = "";
}

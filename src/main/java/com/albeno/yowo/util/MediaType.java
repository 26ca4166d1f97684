/*
 * Media kinds; IMAGE and EFFECT both map to the image cache directory.
 */
package com.albeno.yowo.util;

/**
 * 媒体类型
 */
public enum  MediaType {
    IMAGE,
    VIDEO,
    MUSIC,
    EFFECT;
}

/*
 * Holds pixel bytes with their width, height, channel count and a success flag, as TextureUtil
 * fills them.
 */
package com.albeno.common.gl;

/**
 * @Title Texture.java
 * @Description 导入到GL中的纹理结构
 */

public class Texture {
    public int mChannels;
    public byte[] mData;
    public int mHeight;
    public int mWidth;
    public boolean mSuccess;

    public byte[] getData() {
        return mData;
    }
}

/*
 * Fixed folder layout under a yowo directory on external storage, computed once when the class
 * loads; each path appends to a parent constant, so declaration order matters.
 */
package com.albeno.yowo.util;

import android.os.Environment;

import java.io.File;

/**
 * imageCacheDir holds downloaded images named by the URL key plus the properties file of recorded
 * lengths used by ImageLoader and ImageDownloadTask; trackFile resolves to
 * yowo/video/tmp/track.txt.
 */
public class StoragePaths {  
  // SD卡主目录
  public final static String rootDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "yowo";
  
  // 短视频根目录
  public final static String videoDir = StoragePaths.rootDir + File.separator + "video";
  
  // 视频临时目录
  public final static String videoTmpDir = StoragePaths.videoDir + File.separator + "tmp";
  
  /**
   * 草稿箱存放目录
   */
  private final static String draftDir = StoragePaths.videoDir + File.separator + "draft";
  
  // 视频相关的缓存文件
  public final static String videoCacheDir = StoragePaths.videoDir + File.separator + "cache";
  
  // 表情相关资源存储目录
  public final static String emojiDir = StoragePaths.videoCacheDir + File.separator + "emoji"; 
  
  /**
   * 图片缓存目录
   */
  public final static String imageCacheDir = StoragePaths.rootDir + File.separator + "cache";
  
  /**
   * 音乐根目录
   */
  public final static String  musicDir = StoragePaths.rootDir + File.separator + "music";
  
  /**
   * 音乐临时目录
   */
  public final static String musicTmpDir = StoragePaths.musicDir + File.separator + "tmp";
  
  /**
   * 音乐草稿箱存放的目录
   */
  public final static String musicDraftDir = StoragePaths.musicDir + File.separator + "draft";
  private final static String musicTempDir = StoragePaths.musicDir + File.separator + "temp";
  
  // 音轨文件的存放路径
  public final static String trackFile = StoragePaths.videoTmpDir + File.separator + "track.txt";
}

/*
 * Process-wide image loader: a byte-limited memory cache keyed by IdGenerator of the URL, a
 * five-thread pool running ImageDownloadTask, and a stack of waiting tasks that DisplayTask drains
 * one at a time. load shows a cached bitmap at once or sets a placeholder and queues a download;
 * display and preload decode synchronously through BitmapUtil; download fetches to disk on the
 * calling thread. Recorded content lengths live in a Properties file in the image cache directory,
 * read once by the constructor and rewritten by download tasks so a file can be judged complete.
 */
package com.albeno.yowo.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.albeno.common.AlbenoApplication;
import com.albeno.common.util.BitmapUtil;
import com.albeno.common.util.IdGenerator;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.Stack;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** 
 * 图片加载类
 */
public class ImageLoader {
  Lock cacheLock = new ReentrantLock();                // 缓存锁
  /**
   * Tasks waiting for a free thread; the newest is taken first and at most 20 are kept.
   */
  Stack pendingTasks;                                     // 缓存任务
  Bitmap defaultBitmap;                                // 默认图片
  Bitmap avatarBitmap;                                 // 默认头像
  LruCache memoryCache;                                // 内存缓存
  ThreadPoolExecutor executor = null;                    // 任务执行容器
  private static final Object instanceLock = new Object();
  Properties cacheProps = null;                          // 缓存项配置
  String cachePath = null;
  private static ImageLoader instance = null;         // 单例模式

  private ImageLoader() {
    ActivityManager am = (ActivityManager) AlbenoApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
    int memClass = am.getMemoryClass();
    // A quarter of the app's memory class, in bytes: a memory class of 64 gives 1024*1024*64/4 =
    // 16777216.
    int cacheSize = 1024 * 1024 * memClass / 4;
    BitmapDrawable bitmapDrawable;
    Resources res = YowoApplication.getInstance().getResources();
    bitmapDrawable = (BitmapDrawable) res.getDrawable(R.drawable.bg_default_loading);
    defaultBitmap = bitmapDrawable.getBitmap();
    bitmapDrawable = (BitmapDrawable) res.getDrawable(R.drawable.icon_avatar_large);
    avatarBitmap = bitmapDrawable.getBitmap();

    memoryCache = new BitmapLruCache(this, cacheSize);
    pendingTasks = new Stack();
    executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(5);

    cacheProps = new Properties();

    try {
      // Properties file named by the key of the application name, mapping each URL key to its
      // content length.
      cachePath = StoragePaths.imageCacheDir + File.separator + IdGenerator.generate(YowoApplication.getInstance().getAppName());
      File cacheFile = new File(cachePath);
      if (!cacheFile.exists()) {
        cacheFile.createNewFile();                     
      }
      FileInputStream is = new FileInputStream(cacheFile);
      cacheProps.load(is);
      is.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * The method itself is synchronized, so only one thread can reach the null check and create the
   * instance.
   */
  public static synchronized ImageLoader getInstance() {
    if (instance == null) {
      synchronized (instanceLock) {
        instance = new ImageLoader();
      }
    }
    return instance;
  }

  /**
   * Keeps the first bitmap stored under a key; null keys or bitmaps are ignored.
   */
  synchronized void putBitmap(String key, Bitmap bitmap) {
    if (key != null && bitmap != null) {
      if (memoryCache.get(key) == null) {
        cacheLock.lock();
        memoryCache.put(key, bitmap);
        cacheLock.unlock();
      }
    }
  }

  private synchronized Bitmap getFromMemory(String key) {
    if (key != null) {
      return (Bitmap) memoryCache.get(key);
    } 
    return null;
  }

  /**
   * Blurs with radius 25, the largest ScriptIntrinsicBlur accepts, into a new ARGB_8888 bitmap of
   * the same size. The input is recycled, so callers must use only the returned bitmap.
   */
  public Bitmap blur(Bitmap input) {
    int width = input.getWidth();
    int height = input.getHeight();

    Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

    RenderScript rs = RenderScript.create(YowoApplication.getInstance());
    ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
    Allocation allIn = Allocation.createFromBitmap(rs, input);
    Allocation allOut = Allocation.createFromBitmap(rs, output);
    blurScript.setRadius(25f);
    blurScript.setInput(allIn);
    blurScript.forEach(allOut);

    allOut.copyTo(output);

    input.recycle();
    rs.destroy();

    return output;
  }

  public Bitmap getBitmapOrDefault(String url) {
    Bitmap bitmap = getFromMemory(IdGenerator.generate(url));
    if (bitmap == null) {
      bitmap = defaultBitmap;
    }
    return bitmap;
  }

  /**
   * For placeholder types other than 1200 (avatarBitmap) and 1201 (defaultBitmap) the view keeps
   * its current image until the download finishes. defPos becomes the task's tag and must match
   * the view's Integer tag for the result to show.
   */
  public void load(int placeholderType, ImageView imageView, String url, int defPos) {
    Bitmap bitmap = getFromMemory(IdGenerator.generate(url));

    if (bitmap != null) {
      imageView.setImageBitmap(bitmap);
      imageView.setVisibility(View.VISIBLE);
    } else {
      if (placeholderType == 1200) {
        imageView.setImageBitmap(avatarBitmap);
      } else if (placeholderType == 1201) {
        imageView.setImageBitmap(defaultBitmap);
      }
    	synchronized(instanceLock) {
    		ImageDownloadTask task = new ImageDownloadTask(this, placeholderType, imageView, url, defPos);
    		// With fewer than five active threads the task starts now; otherwise it is stacked,
    		// and pushing a 21st entry drops the oldest one at the bottom.
    		if (executor.getActiveCount() < 5) {
    			executor.execute(task);
    		} else {
    			pendingTasks.push(task);
    			if (pendingTasks.size() > 20) {
    				pendingTasks.remove(0);
    			}
    		}
    	}
    }
  }

  /**
   * Unlike load, decodes on the calling thread by passing url straight to BitmapUtil.loadBitmap,
   * and leaves the view unchanged when that yields null.
   */
  public void display(int placeholderType, ImageView imageView, String url, int defPos) {
    Bitmap bitmap = getFromMemory(IdGenerator.generate(url));
    if (bitmap != null) {
      imageView.setImageBitmap(bitmap);
      imageView.setVisibility(View.VISIBLE);
    } else {
      bitmap = BitmapUtil.loadBitmap(url);
      if (bitmap != null) {
        putBitmap(IdGenerator.generate(url), bitmap);
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Warms the memory cache the same way; placeholderType is not read.
   */
  public void preload(String url, int placeholderType) {
    Bitmap bitmap = getFromMemory(IdGenerator.generate(url));
    if (bitmap == null) {
      bitmap = BitmapUtil.loadBitmap(url);
      if (bitmap != null) {
        putBitmap(IdGenerator.generate(url), bitmap);
      }
    }
  }

  /**
   * Blocks the calling thread. Resumes from the current file length through a Range header and
   * deletes the file on any failure; the resulting file is then decoded and cached, and a null
   * decode is ignored by putBitmap.
   */
  public void download(String url) {
    String filePath = StoragePaths.imageCacheDir + File.separator + IdGenerator.generate(url);
    long length = 0;
    File f = new File(filePath);
    if (!f.exists()) {
      try {
        f.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    } 
    length = f.length();
    try {
      URL urlInstance = new URL(url);
      byte[] buf = new byte[10240];
      int len = 0;
      HttpURLConnection conn = (HttpURLConnection) urlInstance.openConnection();
      try {
        conn.setRequestProperty("User-Agent", "Android");
        conn.setRequestProperty("Range", "bytes=" + length + "-");
        // 416 means the file on disk already holds every byte, so there is nothing to fetch.
        if (conn.getResponseCode() != 416) {
          BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
          try {
            RandomAccessFile raf = new RandomAccessFile(filePath, "rw");
            try {
              // A server that ignores the range sends the whole body, so the file is rewritten from the start.
              if (length > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                length = 0;
                raf.setLength(0);
              }
              raf.seek(length);
              while ((len = bis.read(buf)) != -1) {
                raf.write(buf, 0, len);
              }
            } finally {
              raf.close();
            }
          } finally {
            bis.close();
          }
        }
      } finally {
        conn.disconnect();
      }
    } catch (Exception e) {
      e.printStackTrace();
      f.delete();
    }
    Bitmap bitmap = null;
    bitmap = BitmapUtil.loadBitmap(filePath);
    putBitmap(IdGenerator.generate(url), bitmap);
  }
  
  public Bitmap getCachedBitmap(String url) {
	    Bitmap bitmap = getFromMemory(IdGenerator.generate(url));
	    return bitmap;
  }

  /**
   * An explicit remove makes LruCache report evicted=false, which BitmapLruCache ignores, so the
   * bitmap is recycled here.
   */
  public void remove(String url) {
    String key = IdGenerator.generate(url);
    Bitmap bmp = getFromMemory(key);
    if (bmp != null) {
      cacheLock.lock();
      memoryCache.remove(key);
      bmp.recycle();
      cacheLock.unlock();
    }
  }

  /**
   * Each entry is reported as evicted to BitmapLruCache.recycleEvicted.
   */
  public synchronized void clear() {
    cacheLock.lock();
    memoryCache.evictAll();
    cacheLock.unlock();
  }
}

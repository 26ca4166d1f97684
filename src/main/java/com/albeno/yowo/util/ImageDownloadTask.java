/*
 * Downloads one image on an ImageLoader executor thread and hands it to the main thread. run
 * compares the file named by the URL's key in the image cache directory with the length recorded
 * in the loader's shared properties; a match loads it straight from disk, otherwise downloadTo
 * fetches the length, prepares the file and resumes or restarts the transfer. Either way
 * showBitmap decodes the file and posts the DisplayTask made in the constructor through the
 * application handler, which shows the result and starts the next pending task.
 */
package com.albeno.yowo.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.albeno.common.util.BitmapUtil;
import com.albeno.common.util.IdGenerator;
import com.albeno.yowo.YowoApplication;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 图片下载任务
 *
 */
class ImageDownloadTask implements Runnable {
	public int placeholderType;
	public Bitmap bitmap; // 图片
	final ImageLoader owner;
	public ImageView imageView; // 图片显示控件
	public String url; // 图片的下载地址
	/**
	 * Value the view's tag must still hold when the result is displayed.
	 */
	public int tag;
	public Runnable callback; // 回调函数
	
	public ImageDownloadTask(ImageLoader loader, int placeholderType, ImageView imageView, String url, int tag) {
		owner = loader;
		this.placeholderType = placeholderType;
		this.imageView = imageView;
		this.url = url;
		this.tag = tag;
		this.callback = new DisplayTask(this, loader);
	}
	
	/**
	 * 判断文件的合法性
	 * 
	 * @param f 文件对象
	 * @param length 配置文件中记录的文件的大小
	 * 
	 * @return 文件的大小
	 */
	private long checkFileLength(File f, long length) {
		// Keeps a partial file smaller than the recorded length so the download can resume from
		// its end; a larger file is discarded. Example: recorded 5000 with a 3000-byte file
		// returns 3000; a 6000-byte file is deleted and 0 is returned. A missing or empty file is
		// recreated empty.
		long curLength = 0;
	    if (f.exists()) {
	      curLength = f.length();
	      if (curLength >= length && curLength != length) {
	        f.delete();
	        curLength = 0;
	      }
	    }

	    if(curLength == 0) {
	    	f.delete();
	    	try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    return curLength;
	}
	
	/**
	 * 根据文件的本地路径显示图片
	 * 
	 * @param filePath 文件的本地路径
	 */
	private void showBitmap(String filePath) {
		bitmap = BitmapUtil.loadBitmap(filePath);
	    if (imageView != null) {
	    	// Posted even when decoding gave null, so DisplayTask falls back to the placeholder.
	    	YowoApplication.getInstance().getHandler().post(callback);
	    }
	}
	
	/**
	 * 将图片下载到指定路径
	 * 
	 * @param url 图片url地址
	 * @param filePath 图片的本地路径
	 */
	private void downloadTo(String url, String filePath) {
		File f = new File(filePath);
		long length = 0;
		long curLength = 0;
		// The length comes from a separate request that also saves it to the properties file, so
		// run can later tell a finished file from a partial one.
		length = fetchContentLength(url);
		curLength = checkFileLength(f, length);
		
		// 文件已经下载好了
	    if (curLength == length) {} 
	    else { // 文件暂未下载好，获取图片所有数据
	    	HttpURLConnection conn = null;
	    	BufferedInputStream bis = null;
	    	RandomAccessFile raf = null;
	    	try {
	    		URL urlObj = new URL(url);
	    		byte[] buf = new byte[10240];
	    		int len = 0;
	    		conn = (HttpURLConnection) urlObj.openConnection();
	    		conn.setRequestProperty("User-Agent", "Android");
	    		// Asks only for the bytes after what is already on disk, e.g. bytes=3000- when
	    		// 3000 bytes are kept.
	    		conn.setRequestProperty("Range", "bytes=" + curLength + "-");
	    		bis = new BufferedInputStream(conn.getInputStream());
	    		raf = new RandomAccessFile (filePath, "rw");
	    		// A server that ignores the range sends the whole body, so the file is rewritten from the start.
	    		if (curLength > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
	    			curLength = 0;
	    			raf.setLength(0);
	    		}
	    		raf.seek(curLength);
	    		while ((len =  bis.read(buf)) != -1) {
	    			raf.write (buf, 0, len);
	    		}

	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		// The partial file is dropped so the next attempt starts from zero instead of
	    		// resuming.
	    		f.delete();
	    	} finally {
	    		closeQuietly(bis);
	    		closeQuietly(raf);
	    		if (conn != null) {
	    			conn.disconnect();
	    		}
	    	}
	    }
	    showBitmap(filePath);
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取图片的大小，并缓存到缓存信息文件中
	 * 
	 * @param url 图片的url地址
	 * 
	 * @return 图片大小
	 */
	private long fetchContentLength(String url) {
		long length = 0;
		try {
			URL urlObj = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
			// HttpURLConnection gives -1 when the server sends no length; an IO failure before
			// this leaves 0.
			length = conn.getContentLength();
			conn.disconnect();

			// 将长度写入配置文件
			synchronized (owner.cacheProps) {
				// The whole property set is rewritten to the cache file on each fetch, under a
				// lock on the shared Properties object, so concurrent tasks do not interleave
				// writes.
				FileOutputStream os = new FileOutputStream(owner.cachePath);
				try {
					owner.cacheProps.put(IdGenerator.generate(url), String.valueOf(length));
					owner.cacheProps.store(os, ""); // 缓存
				} finally {
					os.close();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return length;
	}
	
	@Override
	public void run() {
		// 判断文件是否下载好了
		String key = IdGenerator.generate(url);
		String filePath = StoragePaths.imageCacheDir + File.separator + key;
	    boolean shouldDownload = true;
	    File f = new File(filePath);
	    if (f.exists()) {
	      // A missing record leaves the expected length at 0, so only an empty existing file would
	      // count as complete.
	      long length = 0;
	      if (owner.cacheProps.containsKey(key)) {
	        Long longObj = Long.valueOf(owner.cacheProps.getProperty(key));
	        if (longObj != null) {
	          length = longObj.longValue();
	        }
	      }
	      if (f.length() == length) {
	        shouldDownload = false;
	      }
	    }
	    if (!shouldDownload) {
	      showBitmap(filePath);
	    } else {
	      downloadTo(this.url, filePath);
	    }
	}
}

/*
 * Process-wide two-tier bitmap cache, created lazily by getInstance. The strong tier is an
 * LruCache sized to a quarter of the app's memory class. Bitmaps it evicts or replaces move, under
 * lock, into a SoftLruMap holding at most 32 soft references, where the garbage collector may
 * reclaim them.
 */
package com.albeno.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.albeno.common.AlbenoApplication;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MemoryCache {
	static final int SOFT_CACHE_LIMIT = 32;
	private static MemoryCache instance = null;
	private LinkedHashMap softMap;
	LruCache cache;
	Lock lock = new ReentrantLock();
	
	private MemoryCache(){
		softMap = new SoftLruMap(this,SOFT_CACHE_LIMIT);
		ActivityManager manager = (ActivityManager) AlbenoApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		int memClass = manager.getMemoryClass();
		// getMemoryClass is in megabytes; for example, a 64 MB class gives 16 MB, or 16,777,216
		// bytes.
		int cacheSize = 1024 * 1024 * memClass / 4;
		
		cache = new LruCache(cacheSize){

			@Override
			protected int sizeOf(Object key, Object value) {
				// Bitmaps count by their byte size, so the limit is in bytes; any other value
				// counts as 1.
				if(value instanceof Bitmap){
					return ((Bitmap)value).getByteCount();
				}
				return super.sizeOf(key, value);
			}

			@Override
			protected void entryRemoved(boolean evicted, Object key,
					Object oldValue, Object newValue) {
				// Runs on whichever thread caused the removal. The lock guards softMap, because
				// LinkedHashMap is not synchronized.
				lock.lock();
				if(oldValue instanceof Bitmap){
					softMap.put((String)key, new SoftReference((Bitmap)oldValue));				}
				lock.unlock();
			}
		};
		Logger.logDebug("memClass:" +memClass + ", cacheSize:" +cacheSize);
	}
	
	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized MemoryCache getInstance(){
		if(instance == null){
			instance = new MemoryCache();
		}
		return instance;
		
		
	}
	
	public void trim(){
		
	}
	
	/**
	 * evictAll calls entryRemoved for every entry, so cleared bitmaps move to the soft tier.
	 */
	public void clearCache(){
		if(cache !=null){
			cache.evictAll();
		}		
	}
}

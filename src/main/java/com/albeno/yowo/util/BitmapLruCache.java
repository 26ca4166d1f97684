/*
 * Holds decoded bitmaps in memory for ImageLoader, weighing each entry by its byte count so the
 * constructor's limit is a byte budget; the untyped LruCache callbacks cast their arguments and
 * forward to the typed helpers.
 */
package com.albeno.yowo.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap memory cache sized by byte count.
 */
class BitmapLruCache extends LruCache {
	final ImageLoader owner;
	BitmapLruCache(ImageLoader loader, int maxSize) {
		super(maxSize);
		owner = loader;
	}

	protected int sizeOfBitmap(String key, Bitmap value) {
		return value.getByteCount();
	}

	/**
	 * Acts only on evictions that carry a previous value, and recycles and removes it only if the
	 * key is still found in the owner's cache at that moment, under the owner's lock.
	 */
	protected void recycleEvicted(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
		if (oldValue == null || !evicted) {
		} else {
			if ((owner.memoryCache.get(key)) != null) {
				owner.cacheLock.lock();
				oldValue.recycle();
				oldValue = null;
				owner.memoryCache.remove(key);
				owner.cacheLock.unlock();
			}
		}
		super.entryRemoved(evicted, key, oldValue, newValue);
	}

	@Override
	protected void entryRemoved(boolean evicted, Object key, Object oldValue,
			Object newValue) {
		recycleEvicted(evicted, (String) key, (Bitmap) oldValue,
				(Bitmap) newValue);
	}

	@Override
	protected int sizeOf(Object key, Object value) {
		return sizeOfBitmap((String) key, (Bitmap) value);
	}
}

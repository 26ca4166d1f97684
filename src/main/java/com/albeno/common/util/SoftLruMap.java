/*
 * Bounded map of soft bitmap references that serves as MemoryCache's second tier. Every put casts
 * its key to String and its value to SoftReference. Once the size exceeds 32, the oldest inserted
 * entry is dropped.
 */
package com.albeno.common.util;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class SoftLruMap extends LinkedHashMap {
    final MemoryCache owner;

    SoftLruMap(MemoryCache mb, int capacity) {
        // The argument sets only the initial capacity. Order stays by insertion, so the eldest
        // entry is the oldest one inserted, not the least recently read.
        super(capacity);
        owner = mb;
	}
    public SoftReference putSoft(String key, SoftReference entry) {
        return (SoftReference)super.put(key,entry);
    }
    /**
     * A key or value of another type throws ClassCastException.
     */
    public Object put(Object k, Object v) {
        return putSoft((String)k, (SoftReference)v);
    }


    protected boolean removeEldestEntry(Map.Entry eldest) {
        if ( size() > MemoryCache.SOFT_CACHE_LIMIT) {
            Logger.logDebug("Soft Reference limit , purge one");
            return true;
        }
        return false;
    }

}

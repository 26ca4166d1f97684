/*
 * Keeps recently used tag names with the time each was last saved, so the newest can be listed
 * first. Saving updates the timestamp of an existing name or inserts a new row. The recent query
 * sorts by that timestamp and caps the count.
 */
package com.albeno.yowo.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.albeno.yowo.model.CacheEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签缓存
 */
public class TagNameCache implements BaseColumns {

    /**
     * Column names of the TagName table; _ID comes from BaseColumns and equals _id.
     */
    public static final String[] projection = new String[]{_ID, "tag_name", "save_date"};

    /**
     * 从cursor中读取标签name
     *
     * @param c Cursor
     * @return cache entry
     */
    private static CacheEntry readTagName(Cursor c) {
        CacheEntry cacheEntry = null;
        if (c != null && c.getCount() != 0) {
            // A cursor still before its first row is moved to the first one. Otherwise the current
            // row is read, which lets the caller's moveToNext loop drive the cursor.
            if (c.getPosition() == -1) {
                c.moveToFirst();
            }
            cacheEntry = new CacheEntry();
            cacheEntry.value = c.getString(c.getColumnIndex("tag_name"));
            // save_date is stored as text and parsed back into milliseconds.
            cacheEntry.time = Long.valueOf(c.getString(c.getColumnIndex("save_date")));
        }
        return cacheEntry;
    }

    /**
     * 查询最近标签n条
     *
     * @param db    SQLiteDatabase
     * @param count count
     * @return list
     */
    static List<CacheEntry> queryRecentTagNames(SQLiteDatabase db, int count) {
        String limit = String.valueOf(count);
        // The count is passed as the LIMIT text, so a count of 5 returns at most the five newest
        // names.
        Cursor cursor = db.query("TagName", null, null, null, null, null, "save_date desc", limit);
        if (cursor != null) {
            List<CacheEntry> result = new ArrayList<CacheEntry>();
            while (cursor.moveToNext()) {
                result.add(readTagName(cursor));
            }
            cursor.close();
            return result;
        }
        return null;
    }

    /**
     * 保存标签name
     *
     * @param db      SQLiteDatabase
     * @param tagName tag name
     */
    static void saveTagName(SQLiteDatabase db, String tagName) {
        ContentValues values = new ContentValues();
        values.put("tag_name", tagName);
        values.put("save_date", String.valueOf(System.currentTimeMillis()));
        // 查询数据库中是否有tagName
        if (hasTagName(db, tagName)) {
            db.update("TagName", values, "tag_name=?", new String[]{tagName});
        } else {
            db.insert("TagName", null, values);
        }
    }

    /**
     * 是否有标签
     *
     * @param db      SQLiteDatabase
     * @param tagName tag name
     * @return true false
     */
    private static boolean hasTagName(SQLiteDatabase db, String tagName) {
        boolean ret = false;
        Cursor cursor = db.query("TagName", null, "tag_name=?", new String[]{tagName},
                null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                ret = true;
            }
            cursor.close();
        }
        return ret;
    }
}

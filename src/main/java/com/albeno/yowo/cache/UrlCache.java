/*
 * Maps remote URLs to the local names of downloaded files in UrlTable. insertUrl adds a mapping
 * only for a remote URL not yet present. queryLocalUrl returns the stored local value, or null if
 * there is none.
 */
package com.albeno.yowo.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.albeno.common.util.Logger;

/**
 * URL缓存
 */
public class UrlCache {

    /**
     * 插入一个URL
     *
     * @param db         SQLiteDatabase
     * @param remoteUrl  远程URL
     * @param localPath 本地url
     * @return 失败数据返回-1, 已存在数据返回0
     */
    static long insertUrl(SQLiteDatabase db, String remoteUrl, String localPath) {
        Cursor cursor = db.query("UrlTable", null, "url_remote=?", new String[]{remoteUrl},
                null, null, null);
        if (cursor != null) {
            int count = cursor.getCount();
            // An existing mapping wins: the new local path is not written and 0 is returned. This
            // is distinct from -1 on insert failure and from the positive row ids of new rows.
            if (count != 0) {
                cursor.close();
                return 0;
            }
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("url_remote", remoteUrl);
        values.put("url_local", localPath);
        long id = db.insert("UrlTable", null, values);
        if (id == -1) {
            Logger.logError("UrlTable, new a Url, failed");
        }
        return id;
    }

    /**
     * 查询本地URL
     *
     * @param db        SQLiteDatabase
     * @param remoteUrl 远程URL
     * @return local url string
     */
    static String queryLocalUrl(SQLiteDatabase db, String remoteUrl) {
        String localUrl = null;
        Cursor cursor = db.query("UrlTable", null, "url_remote=?", new String[]{remoteUrl},
                null, null, null);
        if (cursor != null) {
            // Only the first matching row is read; null means no mapping exists.
            if (cursor.moveToFirst()) {
                localUrl = cursor.getString(cursor.getColumnIndex("url_local"));
            }
            cursor.close();
        }

        return localUrl;
    }

}

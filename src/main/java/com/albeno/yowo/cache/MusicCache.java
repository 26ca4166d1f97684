/*
 * Stores and reads music entries in MusicTable. Seeding happens only when the table is empty:
 * music types come from the music_type string array, and the tracks of each type come from a
 * matching music_group array. All seeded tracks are inserted through insertMusics. Reads map each
 * row back to a MusicItem, turning the is_new_music value into a boolean.
 */
package com.albeno.yowo.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.albeno.common.util.Logger;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.model.MusicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 配乐缓存
 */
public class MusicCache {

    /**
     * 配乐初始化
     *
     * @param db SQLiteDatabase
     */
    static void initDefaultMusics(SQLiteDatabase db) {
        // Only the row count matters, so a table with any rows is left as it is.
        Cursor cursor = db.rawQuery("select * from MusicTable", null);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count == 0) {
                List<MusicItem> items = new ArrayList<MusicItem>();

                // The application instance supplies the resources here, rather than a passed-in
                // context.
                Context context = YowoApplication.getInstance();
                // 获取音乐种类
                int id = context.getResources().getIdentifier("music_type", "array", "com.albeno.yowo");
                String[] nameType = context.getResources().getStringArray(id);
                // 获取每种音乐下面具体的音乐
                for (int i = 0; i < nameType.length; i++) {
                    // Groups are numbered from 1 while types are indexed from 0. The type at index
                    // 1 reads music_group_2, and every track in it gets nameType[1] as its type.
                    String[] items_ = context.getResources().getStringArray(
                            context.getResources().getIdentifier(
                                    "music_group_" + (i + 1), "array", "com.albeno.yowo"));
                    String[] parts;
                    for (int j = 0; j < items_.length; j++) {
                        MusicItem item = new MusicItem();
                        // Track entries are id,name; the second field fills both the name and the
                        // URL.
                        parts = items_[j].split(",");
                        item.effectMusicId = parts[0];
                        item.musicType = nameType[i];
                        item.musicName = parts[1];
                        item.musicUrl = parts[1];
                        item.isNew = false;
                        items.add(item);
                    }
                }
                insertMusics(db, items);
            }
            cursor.close();
        }
    }

    /**
     * 插入配乐
     *
     * @param db    SQLiteDatabase
     * @param items List<MusicItem>
     * @return long long
     */
    static long insertMusics(SQLiteDatabase db, List<MusicItem> items) {
        // Stays 0 for an empty list; otherwise it holds the result of the last insert only. With
        // three items where the second fails, the third's row id is returned and the failure shows
        // only in the log.
        long id = 0;
        for (MusicItem item : items) {
            ContentValues values = new ContentValues();
            values.put("effect_music_id", item.effectMusicId);
            values.put("music_type", item.musicType);
            values.put("music_name", item.musicName);
            values.put("music_url", item.musicUrl);
            // The boolean is stored as 1 or 0, which the readers compare with the text 0.
            values.put("is_new_music", item.isNew);

            id = db.insert("MusicTable", null, values);
            if (id == -1) {
                Logger.logError("MusicTable, new a music, failed");
            }
        }
        return id;
    }

    /**
     * 获取配乐
     *
     * @param db  SQLiteDatabase
     * @param mid string
     * @return music item
     */
    static MusicItem queryMusic(SQLiteDatabase db, String mid) {
        // This returns null when the cursor is null or no row matches.
        MusicItem item = new MusicItem();
        // Only the first matching row is read; effect_music_id is the primary key, so at most one
        // row can match.
        Cursor cursor = db.query("MusicTable", null, "effect_music_id=?", new String[]{mid},
                null, null, null);
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            item.effectMusicId = cursor.getString(cursor.getColumnIndex("effect_music_id"));
            item.musicType = cursor.getString(cursor.getColumnIndex("music_type"));
            item.musicName = cursor.getString(cursor.getColumnIndex("music_name"));
            item.musicUrl = cursor.getString(cursor.getColumnIndex("music_url"));
            if (cursor.getString(cursor.getColumnIndex("is_new_music")).equals("0")) {
                item.isNew = false;
            } else {
                item.isNew = true;
            }
            cursor.close();
        } else {
            return null;
        }

        return item;
    }

    /**
     * 获取全部配乐
     *
     * @param db SQLiteDatabase
     * @return list
     */
    static List<MusicItem> queryAllMusics(SQLiteDatabase db) {
        List<MusicItem> items = new ArrayList<MusicItem>();
        // No ORDER BY is given, so the list follows SQLite's scan order.
        Cursor cursor = db.rawQuery("select * from MusicTable", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MusicItem item = new MusicItem();
                item.effectMusicId = cursor.getString(cursor.getColumnIndex("effect_music_id"));
                item.musicType = cursor.getString(cursor.getColumnIndex("music_type"));
                item.musicName = cursor.getString(cursor.getColumnIndex("music_name"));
                item.musicUrl = cursor.getString(cursor.getColumnIndex("music_url"));
                if (cursor.getString(cursor.getColumnIndex("is_new_music")).equals("0")) {
                    item.isNew = false;
                } else {
                    item.isNew = true;
                }
                items.add(item);
            }

            cursor.close();
        } else {
            // null means the query produced no cursor; an empty table yields an empty list.
            return null;
        }

        return items;
    }

    /**
     * 删除全部配乐
     *
     * @param db SQLiteDatabase
     * @return int int
     */
    static int deleteAllMusics(SQLiteDatabase db) {
        int count = db.delete("MusicTable", null, null);
        // Zero deleted rows are logged as a failure, which includes an already empty table.
        if (count == 0) {
            Logger.logError("MusicTable, deleteAllMusic, failed");
        }
        return count;
    }
}

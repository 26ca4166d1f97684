/*
 * Opens the cache SQLite database and creates its five tables: effect groups, effects, music,
 * remote-to-local URLs and tag names. Most columns have no declared type, so SQLite stores each
 * value with the type it was bound with.
 */
package com.albeno.yowo.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 缓存数据库
 */
class CacheDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "yowo_cache.db";

    CacheDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The PRIMARY KEY on the id columns makes a second insert with the same id fail, which
        // callers see as -1 from insert.
        db.execSQL("CREATE TABLE if not exists EffectGroupTable (group_id PRIMARY KEY," +
                "group_name,group_icon);");
        db.execSQL("CREATE TABLE if not exists EffectTable (effect_id PRIMARY KEY," +
                "effect_name,effect_icon,version,config,is_new_effect,effect_music_id,group_id);");
        db.execSQL("CREATE TABLE if not exists MusicTable (effect_music_id PRIMARY KEY," +
                "music_type,music_name,music_url,is_new_music);");
        db.execSQL("CREATE TABLE if not exists UrlTable (url_id integer PRIMARY KEY autoincrement," +
                "url_remote,url_local);");
        // save_date holds epoch milliseconds as text; descending text order matches time order
        // only while all values have the same digit count.
        db.execSQL("CREATE TABLE if not exists TagName (_id INTEGER primary key," +
                "tag_name TEXT not null,save_date TEXT not null)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade reruns the create statements, so it adds any missing table but leaves existing
        // tables, their rows and their column layouts unchanged.
        db.execSQL("CREATE TABLE if not exists EffectGroupTable (group_id PRIMARY KEY," +
                "group_name,group_icon);");
        db.execSQL("CREATE TABLE if not exists EffectTable (effect_id PRIMARY KEY," +
                "effect_name,effect_icon,version,config,is_new_effect,effect_music_id,group_id);");
        db.execSQL("CREATE TABLE if not exists MusicTable (effect_music_id PRIMARY KEY," +
                "music_type,music_name,music_url,is_new_music);");
        db.execSQL("CREATE TABLE if not exists UrlTable (url_id integer PRIMARY KEY autoincrement," +
                "url_remote,url_local);");
        db.execSQL("CREATE TABLE if not exists TagName (_id INTEGER primary key," +
                "tag_name TEXT not null,save_date TEXT not null)");
    }
}

/*
 * Process-wide entry point to the local cache database. Each database operation takes the instance
 * lock, opens the database from one shared helper, and hands it to one table helper
 * (EffectGroupCache, EffectCache, MusicCache, UrlCache or TagNameCache). It then closes the
 * database before returning, so no handle outlives a call. initDefaults fills the effect and music
 * tables from app resources only when they are empty.
 */
package com.albeno.yowo.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.albeno.common.util.Logger;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.model.CacheEntry;
import com.albeno.yowo.model.EffectGroup;
import com.albeno.yowo.model.MusicItem;

import java.io.File;
import java.util.List;

/**
 * 本地数据管理类
 */
public class CacheManager {

    /**
     * 实例（单例）
     */
    private static CacheManager instance = null;

    /**
     * context
     */
    private Context context;

    /**
     * Created once in the constructor and shared by every call; getWritableDatabase or
     * getReadableDatabase opens the file, and each method closes it again.
     */
    private CacheDbHelper dbHelper;

    private CacheManager(Context context) {
        this.context = context;
        dbHelper = new CacheDbHelper(this.context);
    }

    /**
     * 得到线程安全的单例
     *
     * @param context context
     * @return instance
     */
    public synchronized static CacheManager getInstance(Context context) {
        // Only the first call's context is kept, and later arguments are ignored once the instance
        // exists. Because the method is static synchronized, concurrent first calls still build
        // one instance.
        if (instance == null) {
            instance = new CacheManager(context);
        }

        return instance;
    }

    /**
     * 初始化特效组
     */
    private synchronized void initEffectGroups() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        EffectGroupCache.initDefaultGroups(db, context);
        db.close();
    }

    /**
     * 初始化音乐
     */
    private synchronized void initMusics() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        MusicCache.initDefaultMusics(db);
        db.close();
    }

    /**
     * 初始化默认数据
     */
    public synchronized void initDefaults() {
        // Groups, with their effects, are seeded before music. Each step checks its own table and
        // does nothing if that table already has rows.
        initEffectGroups();
        initMusics();
    }

    /**
     * 删除全部配乐
     */
    public synchronized void deleteMusics() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        MusicCache.deleteAllMusics(db);
        db.close();
    }

    /**
     * 删除全部特效组
     */
    private synchronized void deleteEffectGroups() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        EffectGroupCache.deleteAllGroups(db);
        db.close();
    }

    /**
     * 删除全部特效
     */
    private synchronized void deleteEffects() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // deleteAllEffects returns the removed row count, so an already empty table is also logged
        // as a failure.
        if (EffectCache.deleteAllEffects(db) == 0) {
            Logger.logError("EffectGroupTable, deleteAllGroup delete effects, failed");
        }
        db.close();
    }

    /**
     * 删除全部特效和特效组
     */
    public synchronized void deleteAllEffectGroupsAndEffects() {
        // Groups are removed before effects; the two deletes run on separate database opens, not
        // in one transaction.
        deleteEffectGroups();
        deleteEffects();
    }

    /**
     * 保存配乐
     *
     * @param musics 配乐
     */
    public synchronized void saveMusics(List<MusicItem> musics) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        MusicCache.insertMusics(db, musics);
        db.close();
    }

    /**
     * 获取配乐信息
     *
     * @param musicId 配乐id
     * @return 配乐
     */
    public synchronized MusicItem getMusic(String musicId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // This returns null when the cursor is null or no row matches.
        MusicItem item = MusicCache.queryMusic(db, musicId);
        db.close();
        return item;
    }

    /**
     * 获取全部配乐
     *
     * @return List<MusicItem>
     */
    public synchronized List<MusicItem> getMusicList() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<MusicItem> list = MusicCache.queryAllMusics(db);
        db.close();
        return list;
    }

    /**
     * 保存特效组（插入）
     *
     * @param groups 组
     */
    public synchronized void saveEffectGroups(List<EffectGroup> groups) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        EffectGroupCache.insertGroups(db, groups);
        db.close();
    }

    /**
     * 获取特效组
     *
     * @return List<EffectGroup>
     */
    public synchronized List<EffectGroup> getEffectGroups() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<EffectGroup> list = EffectGroupCache.queryGroups(db);
        db.close();
        return list;
    }

    /**
     * 获取远程URL对应的本地URL
     *
     * @param remoteId 远程URL
     * @return string
     */
    public synchronized String getUrlLocal(String remoteId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String str = UrlCache.queryLocalUrl(db, remoteId);
        db.close();
        return str;
    }

    /**
     * 保存远程url和本地path
     *
     * @param remoteId  远程URL
     * @param localPath 本地path
     */
    public synchronized void saveUrl(String remoteId, String localPath) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        UrlCache.insertUrl(db, remoteId, localPath);
        db.close();
    }

    /**
     * 保存标签name
     *
     * @param tagName 标签name
     */
    public synchronized void saveTagName(String tagName) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        TagNameCache.saveTagName(database, tagName);
        database.close();
    }

    /**
     * 获取(最近使用的)标签name
     *
     * @param count 个数
     */
    public synchronized List<CacheEntry> getTagNames(int count) {
        // Tag reads use the readable database; the other reads here open it writable.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        List<CacheEntry> list = TagNameCache.queryRecentTagNames(database, count);
        database.close();
        return list;
    }

    /**
     * 已下载特效的本地路径，未下载时为 null
     */
    public String getLocalEffectPath(String remoteId) {
        // getUrlLocal returns the url_local value stored for this remote id, or null when no
        // mapping exists.
        String name = getUrlLocal(remoteId);
        if (name == null) {
            return null;
        }
        // The stored name is resolved against the external files subdirectory named effect, so a
        // stored name n becomes <external-files>/effect/n.
        return YowoApplication.getInstance().getExternalFilesDir("effect").getAbsolutePath()
                + File.separator + name;
    }
}

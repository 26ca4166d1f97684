/*
 * Reads and writes rows of EffectTable. insertEffect also caches the effect's icon: an http or
 * https icon not yet listed in UrlTable is downloaded to the icon folder under the app's external
 * files directory. The remote URL is recorded against the saved file name only when that download
 * succeeds. EffectGroupCache calls insertEffect for each effect of a group and reads effects back
 * per group.
 */
package com.albeno.yowo.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.webkit.URLUtil;

import com.albeno.common.AlbenoApplication;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.model.Effect;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效栏目缓存
 */
public class EffectCache {

    /**
     * 插入一个特效
     *
     * @param db       SQLiteDatabase
     * @param effect   effect
     * @param group_id group id
     * @return long long
     */
    static long insertEffect(SQLiteDatabase db, Effect effect, String group_id) {
        ContentValues values = new ContentValues();
        values.put("effect_id", effect.effectId);
        values.put("effect_name", effect.effectName);
        values.put("effect_icon", effect.effectIcon);
        values.put("version", effect.version);
        values.put("config", effect.config);
        // isNew is bound as a boolean, which SQLite stores as 1 or 0; the query side reads it back
        // by comparing the text with 0.
        values.put("is_new_effect", effect.isNew);
        values.put("effect_music_id", effect.effectMusicId);
        values.put("group_id", group_id);
        // insert returns the new row id, or -1 on failure such as a duplicate effect_id. The icon
        // step below runs either way and does not change the returned id.
        long id = db.insert("EffectTable", null, values);

        if (URLUtil.isHttpsUrl(effect.effectIcon) ||
                URLUtil.isHttpUrl(effect.effectIcon)) {

            Log.d("EffectCache", "insertEffect update URL 111");
            // A URL already present in UrlTable is skipped, so each icon is downloaded once per
            // database.
            String local = UrlCache.queryLocalUrl(db, effect.effectIcon);
            if (local == null) {
                int index1 = effect.effectIcon.lastIndexOf("/") + 1;
                int index2 = effect.effectIcon.lastIndexOf(".");
                if (index2 < index1) {
                    index2 = effect.effectIcon.length();
                }
                // The same naming rule as for group icons applies: ".../b/fire.jpg" becomes
                // icon/fire.png. A URL with no '.' after the last '/' keeps the whole last segment.
                String name = effect.effectIcon.substring(index1, index2);
                Log.d("EffectCache", "insertEffect update URL 222 path="
                        + YowoApplication.getInstance().getExternalFilesDir("").getAbsolutePath());
                String path = YowoApplication.getInstance().getExternalFilesDir("").getAbsolutePath() + "/icon/" + name + ".png";
                if (AlbenoApplication.getInstance().getFileCache().downloadFile(effect.effectIcon, path)) {
                    Log.d("EffectCache", "insertEffect update URL 333");
                    // Only the base name is recorded, without the folder or the .png suffix.
                    UrlCache.insertUrl(db, effect.effectIcon, name);
                }
            }
        }

        return id;
    }

    /**
     * 通过特效组id查询特效
     *
     * @param db  SQLiteDatabase
     * @param gid group id
     * @return list
     */
    static List<Effect> queryEffectsByGroup(SQLiteDatabase db, String gid) {
        List<Effect> effects = new ArrayList<Effect>();
        // The group_id filter is bound as an argument, and no ORDER BY is given.
        Cursor cursor = db.query("EffectTable", null, "group_id=?", new String[]{gid},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Effect effect = new Effect();
                effect.effectId = cursor.getString(cursor.getColumnIndex("effect_id"));
                effect.effectName = cursor.getString(cursor.getColumnIndex("effect_name"));
                effect.effectIcon = cursor.getString(cursor.getColumnIndex("effect_icon"));
                effect.version = cursor.getString(cursor.getColumnIndex("version"));
                effect.config = cursor.getString(cursor.getColumnIndex("config"));
                effect.effectMusicId = cursor.getString(cursor.getColumnIndex("effect_music_id"));
                // Any value other than the text 0 counts as new.
                if (cursor.getString(cursor.getColumnIndex("is_new_effect")).equals("0")) {
                    effect.isNew = false;
                } else {
                    effect.isNew = true;
                }

                effects.add(effect);
            }
            cursor.close();
        } else {
            // null signals a missing cursor; a group with no effects gets an empty list instead.
            return null;
        }
        return effects;
    }

    /**
     * 删除所有特效
     *
     * @param db SQLiteDatabase
     * @return int int
     */
    static int deleteAllEffects(SQLiteDatabase db) {
        // A null where clause removes every row; the return value is the number of rows removed.
        return db.delete("EffectTable", null, null);
    }
}

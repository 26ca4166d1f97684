/*
 * Seeds, stores, reads and clears effect groups, each of which owns a list of effects kept in
 * EffectTable under its group_id. Seeding runs only on an empty EffectGroupTable and builds groups
 * from string-array resources. Insertion writes the group row, downloads its http icon once
 * through the URL cache, then inserts each effect through EffectCache. Reading walks every group
 * row and attaches its effects, leaving out groups whose effect query fails.
 */
package com.albeno.yowo.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.URLUtil;

import com.albeno.common.util.Logger;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.model.Effect;
import com.albeno.yowo.model.EffectGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 特效组缓存
 */
public class EffectGroupCache {

    /**
     * 初始化默认特效组
     */
    static void initDefaultGroups(SQLiteDatabase db, Context context) {
        // The row count alone decides seeding, so even one existing group skips all defaults.
        Cursor cursor = db.rawQuery("select * from EffectGroupTable", null);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count == 0) {
                List<EffectGroup> groups = new ArrayList<EffectGroup>();
                // 获取特效组
                String[] effectGroups = context.getResources().getStringArray(R.array.effect_group);

                for (int i = 0; i < effectGroups.length; i++) {
                    EffectGroup group = new EffectGroup();
                    // Each effect_group entry is comma separated as id,name,icon; an entry with
                    // fewer than three fields would throw on indexing.
                    String[] itemPar = effectGroups[i].split(",");
                    group.groupId = itemPar[0];
                    group.groupName = itemPar[1];
                    group.groupIcon = itemPar[2];
                    // Effects of the group at position i come from the array resource
                    // effect_item_i, counted from 0, so the third group reads effect_item_2.
                    // getIdentifier resolves that name at run time in the com.albeno.yowo package.
                    String key = String.format(Locale.getDefault(), "effect_item_%d", i);
                    // 获取组下面的特效
                    String[] items = context.getResources().getStringArray(
                            context.getResources().getIdentifier(key, "array", "com.albeno.yowo")
                    );

                    for (int j = 0; j < items.length; j++) {
                        Effect effect = new Effect();
                        // Effect entries are id,name,icon,musicId,config; defaults start at
                        // version 0 and are marked not new.
                        itemPar = items[j].split(",");
                        effect.effectId = itemPar[0];
                        effect.effectName = itemPar[1];
                        effect.effectIcon = itemPar[2];
                        effect.effectMusicId = itemPar[3];
                        effect.config = itemPar[4];
                        effect.version = "0";
                        effect.isNew = false;

                        group.effects.add(effect);
                    }
                    groups.add(group);
                }

                // All seeded groups are inserted in one call on the same open database as the
                // count query.
                insertGroups(db, groups);
            }
            cursor.close();
        }
    }


    /**
     * 插入一组数据
     *
     * @param db     db
     * @param groups List<EffectGroup>
     * @return 0 全部成功, 有失败时返回 -1
     */
    static long insertGroups(SQLiteDatabase db, List<EffectGroup> groups) {
        // Starts at 0 and becomes -1 on the first failure; later groups are still inserted.
        long id = 0;
        for (EffectGroup group : groups) {
            if (insertGroup(db, group) == -1) {
                Logger.logError("EffectGroupTable, new a group with its effects, failed");
                id = -1;
            }
        }
        return id;
    }

    /**
     * 插入特效组
     */
    static long insertGroup(SQLiteDatabase db, EffectGroup group) {
        // The group's effects are inserted even when the group row itself fails. The returned id
        // is -1 if the group or any effect insert failed; otherwise it comes from the last effect
        // insert, or from the group insert when there are no effects.
        ContentValues values = new ContentValues();
        values.put("group_id", group.groupId);
        values.put("group_name", group.groupName);
        values.put("group_icon", group.groupIcon);

        // A duplicate group_id makes this insert return -1.
        long id = db.insert("EffectGroupTable", null, values);
        if (id == -1) {
            Logger.logError("EffectGroupTable, new a group, failed");
        }

        // Only http and https icons are downloaded. The file name runs from after the last '/' to
        // the last '.'; for example, ".../a/star.jpg" is saved as icon/star.png. An icon with no
        // '.' after the last '/' uses the rest of the path as its name.
        if (URLUtil.isHttpsUrl(group.groupIcon) ||
                URLUtil.isHttpUrl(group.groupIcon)) {
            String local = UrlCache.queryLocalUrl(db, group.groupIcon);
            if (local == null) {
                int index1 = group.groupIcon.lastIndexOf("/") + 1;
                int index2 = group.groupIcon.lastIndexOf(".");
                if (index2 < index1) {
                    index2 = group.groupIcon.length();
                }
                String name = group.groupIcon.substring(index1, index2);
                String path = YowoApplication.getInstance().getExternalFilesDir("").getAbsolutePath() + "/icon/" + name + ".png";
                // The download goes through the API client, and the remote-to-name mapping is
                // recorded only when the client reports success, so a failed download is tried
                // again on a later insert.
                if (YowoApplication.getInstance().getApiClient().downloadFile(group.groupIcon, path)) {
                    UrlCache.insertUrl(db, group.groupIcon, name);
                }
            }
        }

        for (Effect effect : group.effects) {
            long effectId = EffectCache.insertEffect(db, effect, group.groupId);
            if (effectId == -1) {
                Logger.logError("EffectGroupTable, new a group with its effects, failed");
            }
            // Once id is -1 it stays -1. For example, with the group row stored and effects
            // returning 5, then -1, then 7, id goes 5, then -1, and stays -1.
            if (id != -1) {
                id = effectId;
            }
        }
        return id;
    }

    /**
     * 查询特效组
     *
     * @param db SQLiteDatabase
     * @return list
     */
    static List<EffectGroup> queryGroups(SQLiteDatabase db) {
        List<EffectGroup> groups = new ArrayList<EffectGroup>();
        // Each group row triggers its own effect query on the same database while this cursor is
        // still open.
        Cursor cursor = db.rawQuery("select * from EffectGroupTable", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                EffectGroup group = new EffectGroup();
                group.groupId = cursor.getString(cursor.getColumnIndex("group_id"));
                group.groupName = cursor.getString(cursor.getColumnIndex("group_name"));
                group.groupIcon = cursor.getString(cursor.getColumnIndex("group_icon"));

                List<Effect> effects = EffectCache.queryEffectsByGroup(db, group.groupId);
                // A null effect list drops the group from the result; an empty list only logs and
                // keeps the group.
                if (effects == null) {
                    Logger.logError("EffectGroupTable, get the effects by the group id, failed");
                    continue;
                }
                if (effects.size() == 0) {
                    Logger.logError("EffectGroupTable, there is no effect with this group, failed");
                }
                group.effects = effects;
                groups.add(group);
            }
            cursor.close();
        }
        return groups;
    }

    /**
     * 删除所有特效组
     *
     * @param db db
     * @return int int
     */
    static int deleteAllGroups(SQLiteDatabase db) {
        int count = db.delete("EffectGroupTable", null, null);
        // A zero count is logged even when the table was simply already empty.
        if (count == 0) {
            Logger.logError("EffectGroupTable, deleteAllGroup delete groups, failed");
        }
        return count;
    }
}

/*
 * Reads string entries from the app's manifest meta-data and keeps a bind state in the default
 * shared preferences. saveBindInfo stores the bind flag as "ok" or "not" together with the user
 * and channel ids. isBound reads that flag back, so it is true only after a save with bindFlag
 * true. getLogText reads a separate "log_text" entry, giving an empty string when it is absent.
 */
package com.albeno.yowo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * 绑定信息
 *
 */
public class BindUtils {

    public static String getMetaData(Context context, String key){
        String value = null;
        
        // Null context or key returns null before the package manager is used.
        if (context == null || key == null) return value;
        
        try{
            // Without GET_META_DATA the returned ApplicationInfo carries no metaData bundle.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA); 
            Bundle bundleData = null; 
            if (appInfo != null) { 
                bundleData = appInfo.metaData; 
            }
            if (bundleData != null) { 
                value = bundleData.getString(key);
            }
        }catch(PackageManager.NameNotFoundException e){    //NOPMD
        }
        
        return value;
    }
    
    public static void saveBindInfo(Context context, boolean bindFlag, String userId, String channelId){
        String flag = "not";
        if(bindFlag) flag = "ok";
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("bind_flag", flag);
        editor.putString("user_id", userId);
        editor.putString("channel_id", channelId);
        // commit writes before returning, so an isBound call right after sees the new flag.
        editor.commit();
    }
    
    public static boolean isBound(Context context){
        boolean isBound = false;
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String flag = prefs.getString("bind_flag", "");
        
        // The literal comes first, so the empty default for a missing entry simply gives false.
        if("ok".equalsIgnoreCase(flag)) isBound = true;
        
        return isBound;
    }
    
    public static String getLogText(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("log_text", "");
    }
    
    public static String defaultValue = "";
    
}

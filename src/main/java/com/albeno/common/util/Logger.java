/*
 * Static logcat wrapper whose level and tag are set by configure. Levels 0 and 1 write every
 * message, and level 2 or above suppresses all four methods. Each message is prefixed with the
 * application's package name, for example "[com.example.app]===>>text".
 */
package com.albeno.common.util;

import android.util.Log;

import com.albeno.common.AlbenoApplication;

public class Logger {
	
	/**
	 * Levels 0 and 1 log and 2 is silent; CrashHandler labels 0, 1 and 2 as develop, test and
	 * release.
	 */
	private static int level = 0;
	private static String tag = "Acmevision";
	
	
	public static int getLevel() {
		return level;
	}


	/**
	 * Replaces the default tag with the application's key, so messages logged earlier carry the
	 * default tag.
	 */
	public static void configure(AlbenoApplication app, int level){
		tag = app.getAppKey();
		Logger.level = level;
	}
	
	/**
	 * Each call goes through AlbenoApplication.getInstance(), so logging requires the application
	 * instance to exist.
	 */
	public static final void logError(String msg){
		if(level < 2){
			StringBuffer message = new StringBuffer();
			message.append("[").append(AlbenoApplication.getInstance().getPackageName()).append("]===>>")
					.append(msg);
			Log.e(tag, message.toString());
		}
	}
	
	public static final void logWarn(String msg){
		if(level < 2){
			StringBuffer message = new StringBuffer();
			message.append("[").append(AlbenoApplication.getInstance().getPackageName()).append("]===>>")
					.append(msg);
			Log.w(tag, message.toString());
		}
	}
	
	public static final void logDebug(String msg){
		if(level < 2){
			StringBuffer message = new StringBuffer();
			message.append("[").append(AlbenoApplication.getInstance().getPackageName()).append("]===>>")
					.append(msg);
			Log.d(tag, message.toString());
		}
	}
	
	public static final void logInfo(String msg){
		if(level < 2){
			StringBuffer message = new StringBuffer();
			message.append("[").append(AlbenoApplication.getInstance().getPackageName()).append("]===>>")
					.append(msg);
			Log.i(tag, message.toString());
		}
	}
}

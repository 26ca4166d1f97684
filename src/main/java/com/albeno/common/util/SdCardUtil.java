/*
 * Reports whether external storage is mounted with read and write access.
 */
package com.albeno.common.util;

import android.os.Environment;

public class SdCardUtil {
	public static boolean isSdCardMounted(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		
	}
}

/*
 * Reads device identifiers through the AlbenoApplication singleton: the telephony device id and
 * the Settings.Secure ANDROID_ID string.
 */
package com.albeno.common.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.albeno.common.AlbenoApplication;

public class DeviceUtil {
	public static String getImei(){
		TelephonyManager tm = (TelephonyManager) 
				AlbenoApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE); 
		// getDeviceId needs the READ_PHONE_STATE permission and can return null on devices without
		// telephony.
		return tm.getDeviceId();
	}
	
	
	public static String getAndroidId(){
		String androidId = Settings.Secure.getString(AlbenoApplication.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return androidId;
	}
}

package com.albeno.yowo;

import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;

import stubs.server.StandInServer;

/**
 * Robolectric's hook for a test application (TestX beside the application X): the device has its
 * storage mounted, and the app's hosts point at the stand-in server, before the app starts.
 */
public class TestYowoApplication extends YowoApplication {

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		System.setProperty("yowo.api.host", StandInServer.shared().url());
		super.onCreate();
	}
}

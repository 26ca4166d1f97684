package com.albeno.yowo;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.os.Environment;

import stubs.server.StandInServer;

/**
 * Robolectric's hook for a test application (TestX beside the application X): the device has its
 * storage mounted, and the app's hosts point at the stand-in server, before the app starts. Each
 * test is a new process on a new backend: a fresh stand-in server, and no app singleton or app thread
 * left over from the last test in this JVM.
 */
public class TestYowoApplication extends YowoApplication {

	/** One SD card per test run: the app's StoragePaths are fixed when its class first loads. */
	private static java.nio.file.Path sdcard;

	private boolean started;

	@Override
	public void onCreate() {
		if (!started) {
			started = true;
			YowoApplication previous = YowoApplication.getInstance();
			StandInServer.renew();
			if (previous != null) {
				// the last test's app threads end before this one starts, and what they posted
				// to the main looper is dropped with them
				Thread[] workers = new Thread[previous.getTaskExecutor().activeCount()];
				previous.getTaskExecutor().interrupt();
				for (int i = previous.getTaskExecutor().enumerate(workers) - 1; i >= 0; i--) {
					try {
						workers[i].join(5000);
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
				}
				org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper().getQueue()).reset();
			}
			for (String singleton : new String[] { "com.albeno.yowo.server.ApiClient2", "com.albeno.yowo.cache.CacheManager",
					"com.albeno.yowo.util.ImageLoader", "com.albeno.yowo.util.MediaDownloadManager",
					"com.albeno.yowo.widget.CustomProgressDialog", "com.albeno.common.util.MemoryCache" }) {
				ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClassLoader(), singleton), "instance", null);
			}
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (sdcard == null) {
			sdcard = Environment.getExternalStorageDirectory().toPath();
		}
		ShadowEnvironment.setExternalStorageDirectory(sdcard);
		System.setProperty("yowo.api.host", StandInServer.shared().url());
		super.onCreate();
		ReflectionHelpers.setStaticField(com.albeno.yowo.util.UpdateChecker.class, "app", this);
	}
}

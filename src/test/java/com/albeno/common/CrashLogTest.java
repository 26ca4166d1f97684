package com.albeno.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import com.albeno.common.util.CrashHandler;
import com.albeno.common.util.Logger;

@RunWith(RobolectricTestRunner.class)
@Config(application = CrashLogTest.App.class)
public class CrashLogTest {

	public static class App extends AlbenoApplication {
		@Override public String getAppName() { return "yowo"; }
		@Override public String getAppKey() { return "yowo"; }
		@Override public String getAppChannel() { return "test"; }
		@Override public String getAppFrom() { return "test"; }
	}

	@Test
	public void crashReportIsWrittenIntoTheAppsCrashFolder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AlbenoApplication app = AlbenoApplication.getInstance();
		Logger.configure(app, 1);
		CrashHandler.getInstance().handleException(new IllegalStateException("boom in test"));

		File[] reports = new File(app.getLogFilePath()).listFiles();
		assertEquals(1, reports.length);
		String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(report.contains("APP_NAME=yowo"));
		assertTrue(report.contains("IllegalStateException: boom in test"));
	}
}

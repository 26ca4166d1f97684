/*
 * Drives the app's start-up in Robolectric: the first-run guide, the home screen, back-to-exit,
 * the asset and cache seeding, the crash reports and the behaviour log. HomeActivity starts
 * SplashActivity for a result on the first run, and each test either answers that request or lets
 * it finish. Time passes only through AppDriver.idle, and AppDriver.waitFor polls for background
 * results. The fake server's upload list shows what was sent. workersDone blocks until the app's
 * task executor has finished its earlier work, so a test can act on a settled state.
 */
package com.albeno.yowo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.view.View;

import com.albeno.common.util.CrashHandler;
import com.albeno.common.util.StoragePaths;
import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.SplashActivity;
import com.albeno.yowo.frag.dlg.LoginFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Waits until the app's five workers are all free at once: what they were given before is done. */
	static void workersDone() throws InterruptedException {
		// Every task counts down all and then waits on it, so no task passes until five are
		// running at the same time. That can only happen once five workers are free. The pool must
		// have at least five threads, or the tasks that did start wait on all forever.
		CountDownLatch all = new CountDownLatch(5);
		CountDownLatch done = new CountDownLatch(5);
		for (int i = 0; i < 5; i++) {
			AppDriver.app().getTaskExecutor().execute(() -> {
				all.countDown();
				try {
					all.await();
				} catch (InterruptedException e) {
					// A Runnable cannot throw the checked InterruptedException, so it is wrapped
					// in an unchecked one.
					throw new IllegalStateException(e);
				}
				done.countDown();
			});
		}
		// Returns only after all five tasks have passed the barrier, not merely after they were
		// queued.
		done.await();
	}

	/** Ended by the system in the background, home comes back with its pages, the personal tab and the open login dialog. */
	@Test
	public void homeComesBackWithItsFragmentsAfterTheSystemEndedIt() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		// On a first run setup() has started the guide, so its request is answered as cancelled to
		// let home carry on.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);
		AppDriver.idle(2000);
		home.findViewById(R.id.rb_home_bottom_user).performClick();
		AppDriver.idle(100);
		home.findViewById(R.id.btn_user_unlogin_login).performClick();
		AppDriver.idle(100);
		// recreate() tears the activity down and builds it again from its saved state, as the
		// system does. The assertions then look for an added LoginFragment in the new instance's
		// fragment list.
		controller.recreate();
		AppDriver.idle(500);
		HomeActivity again = controller.get();
		assertTrue(again.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoginFragment && f.isAdded()));
		assertNotNull(again.findViewById(R.id.lv_home_hot_container));
	}

	@Test
	public void firstRunShowsTheGuideThenTheHomePager() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		SplashActivity splash = AppDriver.startNext(home, SplashActivity.class);
		View start = splash.findViewById(R.id.iv_splash_start);
		// The start button is still hidden at 7000 ms and shown by 8000 ms, so it appears
		// somewhere in that second.
		AppDriver.idle(7000);
		assertFalse(start.isShown());
		AppDriver.idle(1000);
		assertTrue(start.isShown());
		start.performClick();
		assertTrue(splash.isFinishing());

		// The splash's result is handed back to home against the splash's own intent, as the
		// system would deliver it.
		shadowOf(home).receiveResult(splash.getIntent(), shadowOf(splash).getResultCode(), null);
		AppDriver.idle(1500);
		assertNotNull(home.getFragmentManager().findFragmentById(R.id.fl_home_container));
		home.findViewById(R.id.rb_home_bottom_user).performClick();
		AppDriver.idle(100);
		assertTrue(home.findViewById(R.id.btn_user_unlogin_login).isShown());
	}

	@Test
	public void guideIgnoresBackUntilItsStartButtonShows() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Back is ignored while the guide runs; after the 8000 ms that bring up the start button,
		// back finishes the splash.
		splash.onBackPressed();
		assertFalse(splash.isFinishing());
		AppDriver.idle(8000);
		splash.onBackPressed();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void laterStartsSkipTheGuide() {
		// The first start records that the guide was seen, so the second HomeActivity starts no
		// other activity.
		AppDriver.startHome().finish();
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
		AppDriver.idle(1500);
		assertNotNull(again.getFragmentManager().findFragmentById(R.id.fl_home_container));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		HomeActivity home = AppDriver.startHome();
		// The first press only shows the hint toast. The press 2100 ms later is outside the
		// two-second window and counts as a new first press. The third press, 1000 ms after it, is
		// inside the window and finishes home.
		home.onBackPressed();
		AppDriver.idle(100);
		assertEquals(home.getString(R.string.view_home_back_click), ShadowToast.getTextOfLatestToast());
		AppDriver.idle(2000);
		home.onBackPressed();
		assertFalse(home.isFinishing());
		AppDriver.idle(1000);
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void startCopiesTheAssetsAndSeedsTheCache() {
		AppDriver.startHome();
		File files = AppDriver.app().getExternalFilesDir("");
		// Assets are copied in the background, so the test polls until both files exist with some
		// content.
		AppDriver.waitFor(() -> new File(files, "icon/shape1.png").length() > 0 && new File(files, "music/music1.mp3").length() > 0);
		assertFalse(AppDriver.app().getDatabase().getEffectGroups().isEmpty());
		assertFalse(AppDriver.app().getDatabase().getMusicList().isEmpty());
	}

	@Test
	public void crashReportIsUploadedAtTheNextStart() throws Exception {
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		workersDone(); // the start has sent what earlier runs left
		// The handler writes exactly one report file into the app's log path, and the report
		// carries the app name.
		CrashHandler.getInstance().handleException(new IllegalStateException("boom in test"));
		AppDriver.waitFor(() -> ShadowToast.shownToastCount() > 0); // its own thread tells the user
		File[] reports = new File(AppDriver.app().getLogFilePath()).listFiles();
		assertEquals(1, reports.length);
		String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(report.contains("APP_NAME=YoWo"));

		int uploads = AppDriver.server().logUploads.size();
		// Calling onCreate again stands in for the next process start. It uploads the report and
		// deletes the file. The subList keeps only the uploads made since the count was taken.
		AppDriver.app().onCreate(); // the next process start
		AppDriver.waitFor(() -> !reports[0].exists());
		assertTrue(AppDriver.server().logUploads.subList(uploads, AppDriver.server().logUploads.size()).contains("/behavior/error"));
	}

	@Test
	public void behaviourLogIsWrittenOnPauseAndUploadedAtStart() throws Exception {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), 0, null);
		// Uploads from earlier starts are counted first, so the wait below looks for one more than
		// that.
		int sent = Collections.frequency(AppDriver.server().logUploads, "/var/behavior/log");
		AppDriver.idle(2000);
		AppDriver.waitFor(() -> Collections.frequency(AppDriver.server().logUploads, "/var/behavior/log") > sent);
		// The start's upload work is finished before the click, so the file read below holds only
		// what the pause wrote.
		workersDone();
		home.findViewById(R.id.rb_home_bottom_user).performClick();
		controller.pause();

		// The behaviour log file is named after the app key, inside the shared log directory.
		File log = new File(StoragePaths.logDir, AppDriver.app().getAppKey() + "_log.txt");
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("HomeActivity,rb_home_bottom_user,click;"));
	}
}

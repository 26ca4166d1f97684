/*
 * Drives the update offer and the rating prompt through the app's real screens against the test
 * server. The first test publishes a release and lets the home screen load its hot list so the
 * daily check runs. It then checks that a second start on the same day stores a new check time
 * without showing a second offer. It also reopens the offer from the settings row and from About,
 * and confirms a download of the release file. The second test backdates the stored check time by
 * a day, so the next start shows the rating prompt, and follows its button to the store. Shares
 * supplies the seeded video, the home start and the debounced taps.
 */
package com.albeno.yowo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.AboutActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.SettingActivity;
import com.albeno.yowo.widget.CustomFeedbackDialog;
import com.albeno.yowo.widget.CustomUpgradeDialog;

/** The update check (after the hot list's first load, from the settings, from About) and the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * True only when the newest dialog Robolectric has recorded is of this type and still showing;
	 * a hidden or older dialog of the type does not count.
	 */
	private static boolean showing(Class<? extends Dialog> type) {
		Dialog d = ShadowDialog.getLatestDialog();
		return type.isInstance(d) && d.isShowing();
	}

	@Test
	public void aNewerVersionIsOfferedOnceADayAndFromTheSettingsAndAbout() {
		// The release points at a stored file, so the download request later on can be compared
		// with this exact URL.
		String apk = AppDriver.server().putFile("yowo-2.apk", new byte[16]);
		AppDriver.server().setRelease(apk, "Faster uploads");
		// Seeds the hot list, whose first load the check follows.
		Shares.topVideo("hot");
		AppDriver.loginAs("v" + System.nanoTime());
		HomeActivity home = Shares.home();
		AppDriver.waitFor(() -> showing(CustomUpgradeDialog.class));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("Faster uploads", ((TextView) offer.findViewById(R.id.tv_update_message)).getText().toString());
		// Once the offer is cancelled, the test waits for the day's check time to be stored before
		// it starts home again.
		offer.findViewById(R.id.tv_update_cancel).performClick();
		AppDriver.waitFor(() -> AppDriver.app().getPreferences().getLong("one_day_time", 0) != 0);
		long checked = AppDriver.app().getPreferences().getLong("one_day_time", 0);
		// The check runs again, which shows as a changed stored time, but the count below must
		// stay at one offer.
		Shares.home(); // later the same day
		AppDriver.waitFor(() -> AppDriver.app().getPreferences().getLong("one_day_time", 0) != checked);
		// getShownDialogs keeps every dialog shown so far, so exactly one upgrade dialog means the
		// second start offered nothing.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(CustomUpgradeDialog.class::isInstance).count());

		SettingActivity settings = Shares.settings(home);
		// The settings screen marks the available update before anything is tapped.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_new_notify).getVisibility());
		Shares.tap(settings, R.id.ll_set_item_update);
		// Comparing with offer makes sure this is a new dialog, not the first one still being the
		// latest.
		AppDriver.waitFor(() -> showing(CustomUpgradeDialog.class) && ShadowDialog.getLatestDialog() != offer);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_ok).performClick();
		DownloadManager downloads = (DownloadManager) AppDriver.app().getSystemService(Context.DOWNLOAD_SERVICE);
		// Confirming queues one request with the DownloadManager shadow, and its URI must be the
		// release file stored above.
		AppDriver.waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
		assertEquals(apk, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

		Shares.tap(settings, R.id.tv_set_item_about);
		AboutActivity about = AppDriver.startNext(settings, AboutActivity.class);
		// Keeping the latest dialog before the About tap lets the wait below require a newer one.
		Dialog fromSettings = ShadowDialog.getLatestDialog();
		Shares.tap(about, R.id.btn_about_update);
		AppDriver.waitFor(() -> showing(CustomUpgradeDialog.class) && ShadowDialog.getLatestDialog() != fromSettings);
	}

	@Test
	public void aDayLaterTheRatingPromptOpensTheStore() {
		Shares.topVideo("hot");
		Shares.home();
		AppDriver.waitFor(() -> AppDriver.app().getPreferences().getLong("one_day_time", 0) != 0);
		// Subtracts 86400000 ms, one day, so the next start treats the day as passed; commit
		// writes the value before the start that follows.
		AppDriver.app().getPreferences().edit().putLong("one_day_time", System.currentTimeMillis() - 86400000L).commit();
		HomeActivity home = Shares.home(); // the next day
		// Idling inside the condition keeps the main looper moving between polls.
		AppDriver.waitFor(() -> {
			AppDriver.idle(1000); // the prompt comes 10 s after the check
			return showing(CustomFeedbackDialog.class);
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_rating_now).performClick();
		AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The store intent is read from the application's shadow.
		Intent market = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals("market://details?id=" + home.getPackageName(), market.getDataString());
		// Tapping rate also stores feedback_now as true.
		assertTrue(AppDriver.app().getPreferences().getBoolean("feedback_now", false));
	}
}

/*
 * Drives the settings screen under Robolectric and checks what its rows change: the stored switch
 * preferences, the cache size text and clearing, logging out, feedback, and the screens and store
 * link the rows open. Every test reaches the screen the same way, through open() or the same steps
 * written out: a top video is seeded, a new user is logged in, and settings is opened from home.
 * Results are read back through AppDriver's app and server objects, and steps that finish later
 * are polled with AppDriver.waitFor.
 */
package com.albeno.yowo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.AboutActivity;
import com.albeno.yowo.activity.FeedbackActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.PersonalDataActivity;
import com.albeno.yowo.activity.SettingActivity;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.util.StoragePaths;

/** The settings screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Seeds the feed before logging in, then opens settings from home; the System.nanoTime()
	 * suffix makes each call log in as a new user.
	 */
	private SettingActivity open() {
		Shares.topVideo("hot");
		AppDriver.loginAs("set" + System.nanoTime());
		return Shares.settings(Shares.home());
	}

	@Test
	public void switchesKeepWhatTheAppReads() {
		// A connected mobile network is set before open() so it is already active when the screen
		// is built.
		ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		SettingActivity settings = open();
		// Autoplay starts off for the new user, so the single tap below is what turns it on.
		assertFalse(AppDriver.app().isAutoPlayEnabled());
		Shares.tap(settings, R.id.cb_set_item_3g);
		assertTrue(AppDriver.app().isAutoPlayEnabled());
		Shares.tap(settings, R.id.cb_set_item_save);
		Shares.tap(settings, R.id.cb_set_item_record);
		// Each getBoolean default is the opposite of the asserted value, so these pass only if the
		// taps wrote the keys, not because the keys are missing.
		assertFalse(AppDriver.app().getPreferences().getBoolean("auto_save_album", true));
		assertTrue(AppDriver.app().getPreferences().getBoolean("click_to_record", false));
	}

	/** On a phone that writes decimals with a comma, the cache size still shows. */
	@Test
	@Config(qualifiers = "de-rDE")
	public void theCacheSizeShowsWhereDecimalsHaveAComma() {
		SettingActivity settings = open();
		// The pattern needs digits, a comma, exactly two digits and M, such as 12,34M; a dot form
		// like 12.34M would fail under the de-DE qualifier.
		assertTrue(((TextView) settings.findViewById(R.id.tv_set_item_cache)).getText().toString().matches("\\d+,\\d\\dM"));
	}

	@Test
	public void clearCacheEmptiesTheCacheFolders() throws IOException {
		// One file per cache folder, each 1 << 20 = 1,048,576 bytes, so at least 2 M is there to
		// report.
		File video = new File(StoragePaths.videoCacheDir, "cached");
		File image = new File(StoragePaths.imageCacheDir, "cached");
		for (File f : new File[] { video, image }) {
			f.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(new byte[1 << 20]);
			}
		}
		SettingActivity settings = open();
		TextView size = (TextView) settings.findViewById(R.id.tv_set_item_cache);
		// Double.parseDouble needs a dot as the decimal separator, which this test gets by having
		// no locale qualifier; the raw text is the failure message.
		assertTrue(size.getText().toString(), Double.parseDouble(size.getText().toString().replace("M", "")) >= 2);
		Shares.tap(settings, R.id.ll_set_item_clear);
		// The label may change after the tap returns, so the test polls for 0.0M before looking at
		// the files.
		AppDriver.waitFor(() -> "0.0M".equals(size.getText().toString()));
		assertFalse(video.exists() || image.exists());
		// Clearing removes the files but keeps the folder itself.
		assertTrue(video.getParentFile().isDirectory());
		assertEquals(settings.getString(R.string.view_set_clear_done), Shares.toast());
	}

	@Test
	public void logoutEndsTheSessionAndClearsTheUser() {
		Shares.topVideo("hot");
		// The steps of open() written out, to keep the returned user and the home activity for the
		// checks below.
		UserInfo2 me = AppDriver.loginAs("out" + System.nanoTime());
		HomeActivity home = Shares.home();
		SettingActivity settings = Shares.settings(home);
		Shares.tap(settings, R.id.btn_set_item_logout);
		// Waiting for settings to finish makes the server, draft and cookie checks run after
		// logout has completed.
		AppDriver.waitFor(settings::isFinishing);
		assertTrue(AppDriver.server().logouts.contains(me.userId));
		assertNull(AppDriver.app().getCurrentDraft());
		assertTrue(AppDriver.app().getCookieStore().getCookies().isEmpty());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		// The OK result is handed to home by hand with receiveResult, as if home had started
		// settings for a result.
		shadowOf(home).receiveResult(settings.getIntent(), Activity.RESULT_OK, null);
		// The login button may not exist until home rebuilds its user view, hence the null check
		// before isShown.
		AppDriver.waitFor(() -> home.findViewById(R.id.fl_home_personal_user).findViewById(R.id.btn_user_unlogin_login) != null
				&& home.findViewById(R.id.fl_home_personal_user).findViewById(R.id.btn_user_unlogin_login).isShown());
	}

	@Test
	public void rowsOpenTheStoreAndTheirScreens() {
		SettingActivity settings = open();
		Shares.tap(settings, R.id.tv_set_item_rating);
		// getNextStartedActivity takes intents in start order, so each call after a tap gets the
		// intent that tap started.
		Intent market = shadowOf(settings).getNextStartedActivity();
		assertEquals("market://details?id=" + settings.getPackageName(), market.getDataString());
		Shares.tap(settings, R.id.tv_set_item_personal);
		// The personal row also sets result code 2 on settings before its activity is taken from
		// the queue.
		assertEquals(2, shadowOf(settings).getResultCode());
		assertEquals(PersonalDataActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		Shares.tap(settings, R.id.tv_set_item_about);
		assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackNeedsAnEmailAndATextThenIsSent() {
		SettingActivity settings = open();
		Shares.tap(settings, R.id.tv_set_item_feed);
		FeedbackActivity feedback = AppDriver.startNext(settings, FeedbackActivity.class);
		// The server's feedback count before sending; both rejected attempts must leave it
		// unchanged, and the accepted one is read at this index.
		int sent = AppDriver.server().feedbacks.size();
		EditText email = (EditText) feedback.findViewById(R.id.et_feed_back_email);
		EditText content = (EditText) feedback.findViewById(R.id.et_feed_back_content);
		email.setText("not a mail");
		content.setText("More filters please");
		Shares.tap(feedback, R.id.tv_feed_back_send);
		assertEquals(feedback.getString(R.string.view_feed_back_email_error), Shares.toast());
		email.setText("me@example.com");
		// Content made only of spaces is refused as empty.
		content.setText("  ");
		Shares.tap(feedback, R.id.tv_feed_back_send);
		assertEquals(feedback.getString(R.string.view_feed_back_content_null), Shares.toast());
		assertEquals(sent, AppDriver.server().feedbacks.size());

		content.setText("More filters please");
		Shares.tap(feedback, R.id.tv_feed_back_send);
		AppDriver.waitFor(() -> feedback.getString(R.string.view_feed_back_success).equals(Shares.toast()));
		assertTrue(feedback.isFinishing());
		// The stored feedback joins email, the current draft's name and the text with | between
		// them.
		assertEquals("me@example.com|" + AppDriver.app().getCurrentDraft().name + "|More filters please", AppDriver.server().feedbacks.get(sent));
	}
}

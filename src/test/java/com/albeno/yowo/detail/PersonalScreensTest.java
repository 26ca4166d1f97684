/*
 * Robolectric tests that walk from the home screen's personal tab into the screens it opens and
 * check what each one shows. Each step clicks a view in one activity, and next() takes the Intent
 * that click queued and builds the target activity from it. The test then works inside that new
 * activity. The avatar test first puts a user with a photo on the test server, so the personal tab
 * has an image to open.
 */
package com.albeno.yowo.detail;

import static com.albeno.yowo.detail.DetailScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.AboutActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.PrivacyActivity;
import com.albeno.yowo.activity.SettingActivity;
import com.albeno.yowo.activity.WebImageActivity;

/** Screens opened from the personal tab: the full-size avatar, About and Privacy. */
@RunWith(RobolectricTestRunner.class)
public class PersonalScreensTest {

	/**
	 * Returns home with the bottom personal tab selected, after a one-second idle that runs before
	 * any of the tab's views are looked up.
	 */
	private static HomeActivity personalTab() {
		HomeActivity home = AppDriver.startHome();
		home.findViewById(R.id.rb_home_bottom_user).performClick();
		AppDriver.idle(1000);
		return home;
	}

	/**
	 * Takes the started Intents one by one, dropping each that names another class, until one
	 * names type. It then creates, starts and resumes that activity from it. An Intent for type
	 * must already have been started from from.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		while (!next.getComponent().getClassName().equals(type.getName())) {
			next = shadowOf(from).getNextStartedActivity();
		}
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void avatarShowsFullSizeAndTapCloses() throws Exception {
		// nanoTime makes the user name, email and photo file name differ from those of any user
		// added earlier.
		String name = "p" + System.nanoTime();
		String photo = AppDriver.server().putFile(name + ".png", new byte[8]);
		AppDriver.server().user(AppDriver.server().addUser(name, name + "@example.com", "secret")).put("photo", photo);
		AppDriver.loginAs(name);
		HomeActivity home = personalTab();
		View head = home.findViewById(R.id.iv_home_personal_head);
		// A performClick before a listener is set would start nothing, so the tap waits until the
		// avatar is both visible and clickable.
		AppDriver.waitFor(() -> head.hasOnClickListeners() && head.getVisibility() == View.VISIBLE);

		AppDriver.tap(head);
		WebImageActivity image = next(home, WebImageActivity.class);
		// The full-size screen gets the server URL that putFile returned, under image_path.
		assertEquals(photo, image.getIntent().getStringExtra("image_path"));
		pause();
		image.findViewById(R.id.iv_web_image_content).performClick();
		assertTrue(image.isFinishing());
	}

	@Test
	public void aboutShowsVersionPrivacyAndChecksUpdate() {
		login();
		HomeActivity home = personalTab();
		home.findViewById(R.id.iv_user_detail_title_set).performClick();
		SettingActivity setting = next(home, SettingActivity.class);
		setting.findViewById(R.id.tv_set_item_about).performClick();
		AboutActivity about = next(setting, AboutActivity.class);
		assertEquals("Version " + AppDriver.app().getVersionName(), text(about, R.id.tv_about_version_info));

		about.findViewById(R.id.btn_about_privacy).performClick();
		PrivacyActivity privacy = next(about, PrivacyActivity.class);
		// The privacy page is read back from the data of the WebView's last loadDataWithBaseURL
		// call.
		String shown = shadowOf((WebView) privacy.findViewById(R.id.wv_privacy_container)).getLastLoadDataWithBaseURL().data;
		assertEquals(privacy.getString(R.string.view_privacy_detail), shown);

		pause();
		about.findViewById(R.id.btn_about_update).performClick();
		AppDriver.waitFor(() -> "You already have the latest version".equals(ShadowToast.getTextOfLatestToast()));
	}
}

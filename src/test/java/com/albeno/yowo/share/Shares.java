package com.albeno.yowo.share;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.SettingActivity;
import com.albeno.yowo.wxapi.WXEntryActivity;

/** What the share tests do: seed a video on top of the hot list, open the share screen, answer as WeChat. */
final class Shares {

	private Shares() {
	}

	/** A video by a new user, on top of the hot list (most shared); returns its id. */
	static String topVideo(String description, String... tags) {
		String author = AppDriver.server().addUser("a" + System.nanoTime(), System.nanoTime() + "@example.com", "pw");
		String file = AppDriver.server().putFile("s" + System.nanoTime() + ".mp4", new byte[64]);
		String id = AppDriver.server().addVideo(author, file, "", description, null, tags);
		try {
			AppDriver.server().video(id).put("share_count", (int) (System.currentTimeMillis() / 10 % 1000000000L));
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
		return id;
	}

	/** The home screen with its hot list loaded, and after it the share texts. */
	static HomeActivity home() {
		HomeActivity home = AppDriver.startHome();
		AppDriver.waitFor(() -> AppDriver.app().getShareTextTemplates() != null);
		return home;
	}

	/** Taps the share button of the hot list's first row; the share screen it starts. */
	static ActivityController<WXEntryActivity> shareTopRow(HomeActivity home) {
		ListView list = (ListView) home.findViewById(R.id.lv_home_hot_container);
		pause();
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_hot_item_share).performClick();
		return Robolectric.buildActivity(WXEntryActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	/** Each text the app can make from the server's share texts of that list (endpoint 39). */
	static java.util.List<String> texts(java.util.List<String> patterns, String title, String tag, String user, String interest) {
		java.util.List<String> texts = new java.util.ArrayList<>();
		for (String p : patterns) {
			texts.add(p.replace("{title}", title).replace("{info}", title).replace("{tag1}", tag)
					.replace("{username}", " @" + user + " ").replace("{interestname}", interest));
		}
		return texts;
	}

	/** The name of the video's author on the server. */
	static String author(String videoId) {
		return AppDriver.server().user(AppDriver.server().video(videoId).optString("user_id")).optString("name");
	}

	/** WeChat's answer to the last request: it starts the app's WXEntryActivity, as WeChat does. */
	static WXEntryActivity wechatAnswers() {
		Intent answer = shadowOf(AppDriver.app()).getNextStartedActivity();
		return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
	}

	/**
	 * The finished screen's result, delivered to the screen that started it (by its request code:
	 * the test host files the services' answers, which start the same screen, under the same key).
	 */
	static void back(Activity host, IntentForResult request, Activity screen) {
		AppDriver.waitFor(screen::isFinishing);
		shadowOf(host).callOnActivityResult(request.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		AppDriver.idle(100);
	}

	/** Lets the 300 ms in which the app drops a second tap pass (it reads the wall clock). */
	static void pause() {
		long end = System.currentTimeMillis() + 310;
		AppDriver.waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The text of the toast shown last (the app posts its toasts to the main looper). */
	static String toast() {
		AppDriver.idle(10);
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	static void tap(Activity screen, int id) {
		pause();
		screen.findViewById(id).performClick();
	}

	/** The settings screen, opened from the personal tab's gear. */
	static SettingActivity settings(HomeActivity home) {
		tap(home, R.id.rb_home_bottom_user);
		AppDriver.idle(100);
		tap(home, R.id.iv_user_detail_title_set);
		return AppDriver.startNext(home, SettingActivity.class);
	}
}

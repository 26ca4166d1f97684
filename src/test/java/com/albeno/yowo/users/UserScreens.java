package com.albeno.yowo.users;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.common.Id;
import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.UserDetailActivity;

/** What the users tests do on the screens: seed users and videos, open pages, read rows. */
final class UserScreens {

	private UserScreens() {
	}

	private static int seq;

	/** A user name no other test has used (the stand-in server lives as long as the test run). */
	static String name(String base) {
		return base + (++seq);
	}

	/** A user with that many videos on the server; returns the id. */
	static String author(String name, int videos) {
		return videos(AppDriver.server().addUser(name, name + "@example.com", "pw"), videos);
	}

	/** That many videos by the user on the server; returns the user's id. */
	static String videos(String userId, int videos) {
		for (int i = 0; i < videos; i++) {
			String file = AppDriver.server().putFile(userId + "_" + i + ".mp4", new byte[64]);
			AppDriver.server().addVideo(userId, file, "", "clip " + i, null);
		}
		return userId;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The home screen, its hot list loaded. */
	static HomeActivity home() {
		HomeActivity home = AppDriver.startHome();
		ListView list = (ListView) home.findViewById(R.id.lv_home_hot_container);
		AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return home;
	}

	/** The author's first row in the hot list. */
	static View hotRow(HomeActivity home, String name) {
		ListView list = (ListView) home.findViewById(R.id.lv_home_hot_container);
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			TextView who = (TextView) row.findViewById(R.id.tv_hot_item_name);
			if (who != null && who.getText().toString().equals(name)) {
				return row;
			}
		}
		throw new AssertionError("no row of " + name);
	}

	/** Taps the avatar of the author's first row in the hot list; the user page with its videos loaded. */
	static UserDetailActivity pageFromHot(HomeActivity home, String name) {
		hotRow(home, name).findViewById(R.id.iv_hot_item_head).performClick();
		return loaded(AppDriver.startNext(home, UserDetailActivity.class));
	}

	/** Logged in as a new user: the page of the named author, from the hot list. */
	static UserDetailActivity pageOf(String name) {
		AppDriver.loginAs(name("me"));
		return pageFromHot(home(), name);
	}

	static UserDetailActivity loaded(UserDetailActivity page) {
		AppDriver.waitFor(() -> page.findViewById(R.id.tv_home_personal_name) != null
				&& page.findViewById(R.id.tv_home_personal_name).getVisibility() == View.VISIBLE
				&& !progressShowing());
		return page;
	}

	static boolean progressShowing() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	/** The device on Wi-Fi, where the app's autoplay setting is on by default; the app re-reads it. */
	static void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		AppDriver.app().updateAutoPlay();
	}

	/** The screen has finished; its result goes back to the screen that started it. */
	static void back(Activity host, Activity screen) {
		AppDriver.waitFor(screen::isFinishing);
		shadowOf(host).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		AppDriver.idle(100);
	}

	/** The rows an adapter holds, without the list's header and footer. */
	static int count(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Whether the list's load-more footer shows. */
	static boolean moreOffered(ListView list) {
		ListAdapter rows = list.getAdapter();
		return rows.getView(rows.getCount() - 1, null, list).findViewById(Id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	/** Taps the list's load-more footer. */
	static void more(ListView list) {
		ListAdapter rows = list.getAdapter();
		rows.getView(rows.getCount() - 1, null, list).performClick();
	}
}

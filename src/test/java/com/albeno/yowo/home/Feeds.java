package com.albeno.yowo.home;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.adapter.VideoFeedAdapter;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.model.VideoInfo;

/** What the home tests share: seeding the server, finding rows, the login dialog. */
final class Feeds {

	private Feeds() {
	}

	/** A video by a new user, with its bytes on the server. */
	static String seedVideo(String author, String desc) {
		String uid = AppDriver.server().addUser(author, author + "@example.com", "pw");
		return seedVideoBy(uid, desc);
	}

	static String seedVideoBy(String uid, String desc) {
		try {
			byte[] mp4 = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/raw/video_guide.mp4"));
			return AppDriver.server().addVideo(uid, AppDriver.server().putFile(desc.replace(' ', '_') + ".mp4", mp4), "", desc, null);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static ListView list(HomeActivity home, int id) {
		AppDriver.waitFor(() -> home.findViewById(id) != null);
		return (ListView) home.findViewById(id);
	}

	/** The launcher activity, its request for the splash already answered. */
	static HomeActivity startHome() {
		HomeActivity home = AppDriver.startHome();
		while (shadowOf(home).getNextStartedActivityForResult() != null) {
		}
		return home;
	}

	/** Whether a fragment of that class is added and not hidden. */
	static boolean fragmentShown(HomeActivity home, String className) {
		home.getFragmentManager().executePendingTransactions();
		for (Fragment f : home.getFragmentManager().getFragments()) {
			if (f.getClass().getSimpleName().equals(className) && f.isAdded() && !f.isHidden()) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	static List<VideoInfo> videos(ListView list) {
		VideoFeedAdapter feed = (VideoFeedAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return feed.getVideos();
	}

	static int indexOf(ListView list, String videoId) {
		List<VideoInfo> videos = videos(list);
		for (int i = 0; videos != null && i < videos.size(); i++) {
			if (videos.get(i).videoId.equals(videoId)) {
				return i;
			}
		}
		return -1;
	}

	static void waitForVideo(ListView list, String videoId) {
		AppDriver.waitFor(() -> list.isShown() && indexOf(list, videoId) >= 0);
	}

	/** The row showing the video, scrolled into view. */
	static View row(ListView list, String videoId) {
		int index = indexOf(list, videoId);
		list.setSelection(index + list.getHeaderViewsCount());
		AppDriver.idle(100);
		for (int i = 0; i < list.getChildCount(); i++) {
			View cover = list.getChildAt(i).findViewById(R.id.iv_hot_item_icon);
			if (cover != null && Integer.valueOf(index).equals(cover.getTag())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row for " + videoId);
	}

	static void tap(View row, int id) {
		pause();
		row.findViewById(id).performClick();
	}

	/** Lets the clock pass the 300 ms within which the app drops a second tap. */
	static void pause() {
		try {
			Thread.sleep(310);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		AppDriver.idle(310);
	}

	static boolean loginDialogShown(HomeActivity home) {
		return fragmentShown(home, "LoginFragment");
	}

	/** The login dialog's own-account button; its login screen answers as a logged-in user. */
	static UserInfo2 loginThroughDialog(HomeActivity home, String name) {
		home.getFragmentManager().executePendingTransactions();
		android.app.Dialog dialog = null;
		for (Fragment f : home.getFragmentManager().getFragments()) {
			if (f.getClass().getSimpleName().equals("LoginFragment")) {
				dialog = ((android.app.DialogFragment) f).getDialog();
			}
		}
		dialog.findViewById(R.id.tv_user_login_yowo).performClick();
		Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
		UserInfo2 me = AppDriver.loginAs(name);
		shadowOf(home).receiveResult(login, android.app.Activity.RESULT_OK, null);
		AppDriver.idle(100);
		return me;
	}

	/** Logs in again as a user that loginAs registered. */
	static UserInfo2 relogin(String name) {
		UserInfo2 me = new UserInfo2();
		me.source = "idsee";
		me.email = name + "@example.com";
		me.nickname = "secret";
		UserInfo2 user = AppDriver.app().getApiClient().login(me, false);
		user.source = "idsee";
		AppDriver.app().setCurrentDraft(user);
		return user;
	}

	/** Whether the view and its parents up to top are all VISIBLE (top may itself be hidden). */
	static boolean visibleIn(View view, View top) {
		for (View v = view; v != top; v = (View) v.getParent()) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	/** The following page's login button (the personal page has one too). */
	static View followingLogin(HomeActivity home) {
		return home.findViewById(R.id.fl_home_friend_container).findViewById(R.id.btn_user_unlogin_login);
	}

	/** Like AppDriver.waitFor, with the looper's clock running on (for delayed polls). */
	static void waitWhileTimePasses(java.util.function.BooleanSupplier condition) {
		AppDriver.waitFor(() -> {
			AppDriver.idle(100);
			return condition.getAsBoolean();
		});
	}

	/** The pager's tab with that index, tapped. */
	static void selectTab(HomeActivity home, int index) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tpi_home_title)).getChildAt(0);
		tabs.getChildAt(index).performClick();
		AppDriver.idle(100);
	}
}

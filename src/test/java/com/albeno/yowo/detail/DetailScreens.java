package com.albeno.yowo.detail;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.VideoDetailActivity;

/** What the detail tests do on the screens: seed a video, open it, read and tap its rows. */
final class DetailScreens {

	private DetailScreens() {
	}

	/** A video by the user with that id, its file and cover served by the stand-in server. */
	static String video(String authorId, String description, String... tags) {
		String file = AppDriver.server().putFile("v" + System.nanoTime() + ".mp4", new byte[64]);
		return AppDriver.server().addVideo(authorId, file, "", description, null, tags);
	}

	/** The home screen after login, its hot list loaded. */
	static HomeActivity home() {
		HomeActivity home = AppDriver.startHome();
		ListView list = (ListView) home.findViewById(R.id.lv_home_hot_container);
		AppDriver.waitFor(() -> !AppDriver.app().getHomeFeeds().isEmpty() && list.getAdapter().getCount() > 2);
		return home;
	}

	/** Taps the hot list's row of that video and shows the detail screen with its comments loaded. */
	static VideoDetailActivity openFromHot(HomeActivity home, String videoId) {
		return showFromHot(home, videoId).get();
	}

	static ActivityController<VideoDetailActivity> showFromHot(HomeActivity home, String videoId) {
		ListView list = (ListView) home.findViewById(R.id.lv_home_hot_container);
		int i = 0;
		while (!AppDriver.app().getHomeFeeds().get(i).videoId.equals(videoId)) {
			i++;
		}
		list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).performClick();
		ActivityController<VideoDetailActivity> shown = Robolectric.buildActivity(VideoDetailActivity.class,
				started(home, VideoDetailActivity.class).intent).setup();
		loaded(shown.get());
		return shown;
	}

	/** The next request the screen sent (or sends, from the app's threads) to start that activity. */
	static ShadowActivity.IntentForResult started(Activity from, Class<?> type) {
		ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		AppDriver.waitFor(() -> {
			next[0] = shadowOf(from).getNextStartedActivityForResult();
			return next[0] != null && next[0].intent.getComponent().getClassName().equals(type.getName());
		});
		return next[0];
	}

	/** A new user, logged in; returns the id. */
	static String login() {
		return AppDriver.loginAs("u" + System.nanoTime()).userId;
	}

	/** Waits until the detail screen's first comment page has come. */
	static <T extends Activity> T loaded(T detail) {
		AppDriver.waitFor(() -> {
			View empty = row(detail, 1).findViewById(R.id.pgb_video_detail_comment);
			return empty == null || empty.getVisibility() != View.VISIBLE;
		});
		return detail;
	}

	static ListView list(Activity detail) {
		return (ListView) detail.findViewById(R.id.lv_video_detail_container);
	}

	/** Adapter row i (0 the video header, then the comments), as the list builds it. */
	static View row(Activity detail, int i) {
		return rows(detail).getView(i, null, list(detail));
	}

	static ListAdapter rows(Activity detail) {
		return ((HeaderViewListAdapter) list(detail).getAdapter()).getWrappedAdapter();
	}

	/** The comment texts the list shows. */
	static List<String> comments(Activity detail) {
		List<String> texts = new ArrayList<>();
		for (int i = 1; i < rows(detail).getCount(); i++) {
			TextView text = (TextView) row(detail, i).findViewById(R.id.tv_comment_item_content);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps a view of the dialog shown last. */
	static void tapInDialog(int id) {
		pause();
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		AppDriver.idle(100);
	}

	/** Lets the screens' 300 ms double-tap guard pass before the next tap. */
	static void pause() {
		long end = System.currentTimeMillis() + 350;
		AppDriver.waitFor(() -> System.currentTimeMillis() > end);
	}
}

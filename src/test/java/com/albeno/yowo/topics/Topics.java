package com.albeno.yowo.topics;

import static com.albeno.yowo.AppDriver.idle;
import static com.albeno.yowo.AppDriver.server;
import static com.albeno.yowo.AppDriver.waitFor;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.TopicActivity;
import com.albeno.yowo.adapter.InterestAdapter;
import com.albeno.yowo.adapter.InterestVideoAdapter;
import com.albeno.yowo.frag.dlg.LoginFragment;
import com.albeno.yowo.model.InterestItem;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.widget.CXListView;

/** Steps the topic tests share: images on the server, the interest tab, pulling a list. */
final class Topics {

	private Topics() {
	}

	static String image(String name) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return server().putFile(name + ".png", out.toByteArray());
	}

	/** Taps the home title's second tab and waits for the interest list. */
	static CXListView openInterestTab(HomeActivity home) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tpi_home_title)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		CXListView list = (CXListView) home.findViewById(R.id.lv_home_interest_container);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		return list;
	}

	static InterestAdapter adapter(ListView list) {
		return (InterestAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Drags the list down from its top and lets go. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		int[] path = { MotionEvent.ACTION_DOWN, 10, MotionEvent.ACTION_MOVE, 60, MotionEvent.ACTION_MOVE, 110,
				MotionEvent.ACTION_MOVE, 800, MotionEvent.ACTION_UP, 800 };
		for (int i = 0; i < path.length; i += 2) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, path[i], 100, path[i + 1], 0));
		}
	}

	/** The card of the named interest, loading more pages until it is there, scrolled into view. */
	static View card(CXListView list, String name) {
		int index = -1;
		while (index < 0) {
			List<InterestItem> items = adapter(list).getItems();
			for (int i = 0; i < items.size() && index < 0; i++) {
				index = items.get(i).name.equals(name) ? i : -1;
			}
			if (index < 0) {
				int size = items.size();
				loadMore(list);
				waitFor(() -> adapter(list).getItems().size() > size);
			}
		}
		list.setSelection(index + 1 + list.getHeaderViewsCount());
		idle(100);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_interest_text_title);
			if (title != null && title.getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no card for " + name);
	}

	/**
	 * Taps a view as a user does, after the 300 ms in which the app drops a second tap (it reads
	 * the wall clock, which the main looper's idling does not move).
	 */
	static void tap(View view) {
		try {
			Thread.sleep(310);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		idle(100);
		view.performClick();
	}

	static boolean loginDialogShown(Activity activity) {
		activity.getFragmentManager().executePendingTransactions();
		for (Fragment f : activity.getFragmentManager().getFragments()) {
			if (f instanceof LoginFragment && f.isAdded()) {
				return true;
			}
		}
		return false;
	}

	/** The home screen's interest tab, the named interest's card tapped, and its topic page loaded. */
	static TopicActivity openTopic(String name) {
		HomeActivity home = AppDriver.startHome();
		tap(card(openInterestTab(home), name).findViewById(R.id.ll_interest_video_card));
		TopicActivity topic = AppDriver.startNext(home, TopicActivity.class);
		waitFor(() -> topic.findViewById(R.id.rl_topic_bottom).getVisibility() == View.VISIBLE);
		return topic;
	}

	/** The topic page's list of a tab: 0 hot, 1 new. */
	static CXListView tabList(TopicActivity topic, int tab) {
		return ReflectionHelpers.getField(topic, tab == 0 ? "listView" : "listView2");
	}

	@SuppressWarnings("unchecked")
	static List<VideoInfo> videos(ListView list) {
		return ((InterestVideoAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItems();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the load-more footer. */
	static void loadMore(ListView list) {
		ListAdapter rows = list.getAdapter();
		rows.getView(rows.getCount() - 1, null, list).performClick();
	}
}

/*
 * Exercises the app's list widgets on a bare activity: CXListView's pull header and footer,
 * PullToRefreshListView's tappable header, and PullListView's footer and scroll reports. Each test
 * puts a widget around a three-row adapter with show. It then drives the widget with synthetic
 * touches through drag, or by clicking the footer found among the laid-out children. Listener
 * callbacks are counted in the refreshes, loads and idles fields. JUnit builds a new instance for
 * each test, so these counters start at zero every time.
 */
package com.albeno.yowo.home;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.common.Id;
import com.albeno.common.widget.waterfall.OnScrollStateListener;
import com.albeno.common.widget.waterfall.WaterfallFooter;
import com.albeno.common.widget.waterfall.XListViewListener;
import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.widget.CXListView;
import com.albeno.yowo.widget.PullListView;
import com.albeno.yowo.widget.PullToRefreshListView;

/** The pull-to-refresh / load-more lists that about twelve screens use. */
@RunWith(RobolectricTestRunner.class)
public class ListWidgetsTest {

	private Activity activity;
	private int refreshes;
	private int loads;
	private int idles;

	/**
	 * Shared by the CXListView tests; it only counts calls, so each assertion reads how often a
	 * gesture reached the listener.
	 */
	private final XListViewListener pageListener = new XListViewListener() {
		@Override
		public void onRefresh() {
			refreshes++;
		}

		@Override
		public void onLoadMore() {
			loads++;
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Idling after setContentView lets the list lay out its rows, header and footer before a test
	 * looks up its children.
	 */
	private <T extends ListView> T show(T list) {
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		activity.setContentView(list);
		AppDriver.idle(100);
		return list;
	}

	/**
	 * Sends one DOWN, then a MOVE every 20 px, then one UP, all with the same timestamp. The loop
	 * ends only when y equals toY exactly, so the distance must be a multiple of 20: a drag from
	 * 10 to 610 sends 30 moves, at 10 through 590.
	 */
	private static void drag(View list, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int y = fromY; y != toY; y += Integer.signum(toY - fromY) * 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, toY, 0));
		AppDriver.idle(100);
	}

	/**
	 * Throws rather than returning null, so a test fails at once if no footer is laid out.
	 */
	private static View footer(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof WaterfallFooter) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no footer");
	}

	@Test
	public void pullingPastTheHeaderRefreshesOnceUntilStopped() {
		CXListView list = show(new CXListView(activity, null));
		list.setXListViewListener(pageListener);
		drag(list, 10, 30);
		assertEquals(0, refreshes); // a short pull springs back

		// A 600 px drag passes the header's threshold and gives one refresh with the header's
		// progress bar showing; a second pull during that refresh does not fire again.
		drag(list, 10, 610);
		assertEquals(1, refreshes);
		TextView hint = (TextView) list.getHeader().findViewById(Id.xlistview_header_hint_textview);
		assertEquals(View.VISIBLE, list.getHeader().findViewById(Id.xlistview_header_progressbar).getVisibility());
		drag(list, 10, 610);
		assertEquals(1, refreshes);

		// stopRefresh resets the hint text and re-arms the pull, so the next drag counts as the
		// second refresh.
		list.stopRefresh();
		assertEquals(activity.getString(R.string.water_fall_header_hint_normal), hint.getText().toString());
		drag(list, 10, 610);
		assertEquals(2, refreshes);

		list.stopRefresh();
		// With pull refresh disabled, even a full drag no longer reaches the listener.
		list.setPullRefreshEnable(false);
		drag(list, 10, 610);
		assertEquals(2, refreshes);
	}

	@Test
	public void theTappedHeaderRefreshesAgainOnlyOnceBackToIdle() {
		PullToRefreshListView list = show(new PullToRefreshListView(activity, null, 0));
		list.setOnRefreshListener(() -> refreshes++);
		// The refresh header is adapter row 0; while it is refreshing, further taps are ignored
		// until setIdleState.
		View header = list.getAdapter().getView(0, null, list);
		header.performClick();
		header.performClick();
		assertEquals(1, refreshes);
		list.setIdleState();
		header.performClick();
		assertEquals(2, refreshes);
	}

	@Test
	public void theFooterLoadsMoreOnlyWhileEnabledAndNotLoading() {
		CXListView list = show(new CXListView(activity, null));
		list.setXListViewListener(pageListener);
		View footer = footer(list);
		// Load more is off by default, so this first click does nothing. Once enabled, one click
		// starts a load, and repeat clicks are ignored until stopLoadMore.
		footer.performClick();
		assertEquals(0, loads);

		list.setPullLoadEnable(true);
		footer.performClick();
		footer.performClick();
		assertEquals(1, loads);
		list.stopLoadMore();
		footer.performClick();
		assertEquals(2, loads);
	}

	@Test
	public void theListWithoutRefreshLoadsMoreAndReportsScrollStops() {
		PullListView list = show(new PullListView(activity, null));
		list.setXListViewListener(new OnScrollStateListener() {
			@Override
			public void onScrollStart() {
			}

			@Override
			public void onScrollIdle() {
				idles++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		list.setPullLoadEnable(true);
		footer(list).performClick();
		assertEquals(1, loads);
		// The scroll-state callbacks are called directly; a touch scroll that comes to rest
		// reports onScrollIdle once.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, idles);
	}
}

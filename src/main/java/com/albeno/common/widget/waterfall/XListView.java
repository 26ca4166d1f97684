/*
 * Tracks the finger's raw y and, while the first row is visible, turns downward moves into header
 * height through updateHeaderHeight, which sets the header's state to 1 once it passes the
 * measured content height. On release, a header past that height starts a refresh, and
 * resetHeaderHeight holds it at its content height until stopRefresh closes it. Scroll callbacks
 * go first to the load-more check, then to the OnXScrollListener, then to the listener given to
 * setOnScrollListener.
 */
package com.albeno.common.widget.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * List with a pull-to-refresh header (child 0) and a load-more footer. Pulling the header down past
 * its height and releasing calls onRefresh; reaching the footer while scrolling, or tapping it,
 * calls onLoadMore. The footer shows only while pull load is enabled.
 */
public class XListView extends PLA_AbsListView implements AbsListView.OnScrollListener {

	/**
	 * Pull distance is divided by this, so the header follows the finger at a slower pace.
	 */
	private final static float OFFSET_RATIO = 1.8f;

	protected OnXScrollListener mScrollListener;
	private AbsListView.OnScrollListener mOuterScrollListener;
	private XListViewListener mListViewListener;

	private WaterfallHeader mHeaderView;
	private int mHeaderViewHeight;
	private int mHeaderVisibleHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	/**
	 * -1 means no finger position is known; the next event takes its raw y as the start, so its
	 * own delta is 0.
	 */
	private float mLastY = -1;
	private int mScrollState = SCROLL_STATE_IDLE;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// super is needed because this class's setOnScrollListener only stores an outer listener;
		// the list must report to this object for load-more and forwarding to work.
		super.setOnScrollListener(this);
		mHeaderView = createHeader();
		addHeaderView(mHeaderView);
	}

	/**
	 * The pull-to-refresh header; subclasses return their own style.
	 */
	public WaterfallHeader createHeader() {
		return new WaterfallHeader(getContext());
	}

	public WaterfallHeader getHeader() {
		return mHeaderView;
	}

	public void setHeaderTextColor(int color) {
		mHeaderView.setTextColor(color);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mOuterScrollListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			updateHeaderHeight(-mHeaderVisibleHeight);
		}
	}

	public void setXListViewListener(XListViewListener l) {
		mListViewListener = l;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(0);
			resetHeaderHeight();
		}
	}

	public void scrollToItem(int position) {
		setSelection(position);
	}

	public boolean isScrollIdle() {
		return mScrollState == SCROLL_STATE_IDLE;
	}

	private int getHeaderHeight() {
		// Measured once from the header's first child with unspecified specs; a content height of
		// 0 counts as not measured and is measured again on each call.
		if (mHeaderViewHeight == 0) {
			View content = mHeaderView.getChildAt(0);
			content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeaderViewHeight = content.getMeasuredHeight();
		}
		return mHeaderViewHeight;
	}

	private void updateHeaderHeight(float delta) {
		// Clamped at 0: with 30 px visible, a delta of -50 gives 0. The cast drops fractions, so a
		// delta of 0.5 changes nothing.
		mHeaderVisibleHeight = Math.max(0, (int) delta + mHeaderVisibleHeight);
		mHeaderView.setVisibleHeight(mHeaderVisibleHeight);
		if (mEnablePullRefresh && !mPullRefreshing) {
			// During a refresh the state is left at 2.
			mHeaderView.setState(mHeaderVisibleHeight > getHeaderHeight() ? 1 : 0);
		}
		if (mScrollListener != null) {
			mScrollListener.onXScrolling(this);
		}
	}

	/**
	 * While refreshing the header stays at its own height; otherwise it closes.
	 */
	private void resetHeaderHeight() {
		int finalHeight = 0;
		// With content height 100: refreshing at 160 settles at 100, refreshing at 80 stays at 80,
		// and not refreshing closes to 0.
		if (mPullRefreshing && mHeaderVisibleHeight > getHeaderHeight()) {
			finalHeight = getHeaderHeight();
		} else if (mPullRefreshing) {
			finalHeight = mHeaderVisibleHeight;
		}
		mHeaderVisibleHeight = finalHeight;
		mHeaderView.setVisibleHeight(finalHeight);
	}

	@Override
	protected void onLoadMore() {
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is measured since the previous event and divided by OFFSET_RATIO, so a 90
			// px move grows the header by 50 px.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderVisibleHeight > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RATIO);
				return true;
			}
			break;
		// Up, cancel and every other action end the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && mHeaderVisibleHeight > 0) {
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderVisibleHeight > getHeaderHeight()) {
					mPullRefreshing = true;
					mHeaderView.setState(2);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(this, scrollState);
		}
		if (mOuterScrollListener != null) {
			mOuterScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Load-more fires only while the list is scrolling, so reaching the end at rest does not
		// trigger it.
		loadMoreAtEnd(mScrollState != SCROLL_STATE_IDLE, firstVisibleItem, visibleItemCount, totalItemCount);
		if (mScrollListener != null) {
			mScrollListener.onScroll(this, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (mOuterScrollListener != null) {
			mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}

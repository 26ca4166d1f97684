package com.albeno.common.widget.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * List without pull-to-refresh. Its first row is a transparent spacer of height rawY - headerOffset,
 * so a header laid out behind the list shows through; touches are reported in screen coordinates to
 * the header listener, together with how far the spacer has scrolled away. The load-more footer
 * shows only while pull load is enabled.
 */
public class XListViewNoRefresh extends PLA_AbsListView implements AbsListView.OnScrollListener {

	private OnScrollStateListener mListViewListener;
	private com.albeno.common.widget.waterfall.OnTouchListener mHeaderListener;
	private View mSpacerView;
	private int mRawY;
	private int mHeaderOffset;
	private boolean mTouchOutOfView;

	private int mScrollState = SCROLL_STATE_IDLE;

	public XListViewNoRefresh(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListViewNoRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListViewNoRefresh(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		setOnScrollListener(this);
		mSpacerView = new View(context);
		mSpacerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mSpacerView, null, false);
	}

	/**
	 * There is nothing to refresh; kept for the callers that switch it off.
	 */
	public void setPullRefreshEnable(boolean enable) {
	}

	public void setXListViewListener(OnScrollStateListener l) {
		mListViewListener = l;
	}

	public void setHeaderListener(com.albeno.common.widget.waterfall.OnTouchListener l) {
		mHeaderListener = l;
	}

	/**
	 * Marks the current gesture as not meant for the header, so no onTouchUp follows.
	 */
	public void setTouchOutOfView(boolean outOfView) {
		mTouchOutOfView = outOfView;
	}

	/**
	 * Screen y where the header ends.
	 */
	public void setRawY(int rawY) {
		mRawY = rawY;
		updateSpacer();
	}

	/**
	 * Screen y where the list starts, such as the status bar height.
	 */
	public void setHeaderOffset(int offset) {
		mHeaderOffset = offset;
		updateSpacer();
	}

	private void updateSpacer() {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mSpacerView.getLayoutParams();
		lp.height = Math.max(0, mRawY - mHeaderOffset);
		mSpacerView.setLayoutParams(lp);
	}

	@Override
	protected void onLoadMore() {
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeaderListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTouchOutOfView = false;
				mHeaderListener.onTouchDown(ev.getRawX(), ev.getRawY());
				break;
			case MotionEvent.ACTION_MOVE:
				mHeaderListener.onTouchMove(ev.getRawX(), ev.getRawY());
				break;
			case MotionEvent.ACTION_UP:
				if (!mTouchOutOfView) {
					mHeaderListener.onTouchUp(ev.getRawX(), ev.getRawY());
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mListViewListener != null) {
			if (scrollState == SCROLL_STATE_IDLE) {
				mListViewListener.onScrollIdle();
			} else if (mScrollState == SCROLL_STATE_IDLE) {
				mListViewListener.onScrollStart();
			}
		}
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mHeaderListener != null) {
			int height = mSpacerView.getLayoutParams().height;
			float scrolled = firstVisibleItem == 0 ? 0f : 1f;
			if (firstVisibleItem == 0 && height > 0) {
				scrolled = Math.min(1f, Math.max(0f, -mSpacerView.getTop() / (float) height));
			}
			mHeaderListener.onHeaderScroll(scrolled);
		}
		loadMoreAtEnd(mScrollState != SCROLL_STATE_IDLE, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}

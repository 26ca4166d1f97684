package com.albeno.common.widget.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Base of the waterfall lists; the scroll callbacks of OnXScrollListener are typed with it. It
 * holds the load-more footer: added once, as the last row, with the adapter; shown only while pull
 * load is enabled; reaching it while scrolling, or tapping it, calls onLoadMore.
 */
public class PLA_AbsListView extends ListView {

	private WaterfallFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public PLA_AbsListView(Context context) {
		super(context);
		initFooter(context);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFooter(context);
	}

	private void initFooter(Context context) {
		mFooterView = new WaterfallFooter(context);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad) {
					startLoadMore();
				}
			}
		});
		mFooterView.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, here, so it stays the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.hide();
		} else {
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(0);
		}
	}

	private void startLoadMore() {
		if (!mPullLoading) {
			mPullLoading = true;
			mFooterView.setState(2);
			onLoadMore();
		}
	}

	/**
	 * The footer came into view while the user scrolls: ask for more rows.
	 */
	protected void loadMoreAtEnd(boolean scrolling, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mEnablePullLoad && !mPullLoading && scrolling && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}

	/**
	 * Hands the request for more rows to the list's listener.
	 */
	protected void onLoadMore() {
	}
}

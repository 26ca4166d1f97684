/*
 * Pull-to-refresh list that uses RefreshListViewHeader as its header and reports through an
 * OnScrollIdleListener when scrolling comes to rest. Only the two-argument constructor sets the
 * header text colour and installs the scroll listener. Android uses that constructor when
 * inflating from XML, so views built with the other constructors get neither.
 */
package com.albeno.yowo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.albeno.common.widget.waterfall.OnXScrollListener;
import com.albeno.common.widget.waterfall.PLA_AbsListView;
import com.albeno.common.widget.waterfall.WaterfallHeader;
import com.albeno.common.widget.waterfall.XListView;
import com.albeno.yowo.R;

public class CXListView extends XListView {
	//滚动停止的监听
	OnScrollIdleListener idleListener;
	
	public CXListView(Context context) {
		super(context);
	}

	public CXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		/**********************************************
		 * 更换新的样式。 
		 **********************************************/
		setHeaderTextColor(context.getResources().getColor(R.color.pull_to_refresh_text));
		
		// Only the idle state is forwarded; onScroll and onXScrolling do nothing.
		mScrollListener = new OnXScrollListener(){

			@Override
			public void onScroll(PLA_AbsListView listview, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}

			@Override
			public void onScrollStateChanged(PLA_AbsListView listview, int scrollState) {
				 
				// 0 表示滚动停止
				if(scrollState == SCROLL_STATE_IDLE) {
					// idleListener is read on each event, so setIdleListener can be called at any
					// time, and a null listener simply drops the callback.
					if(idleListener != null) {
						idleListener.onIdle();
					}
				}
			}

			@Override
			public void onXScrolling(View v) {
				
			}
			
		};
	}

	/* 重写得到下拉刷新的header*/
	@Override
	public WaterfallHeader createHeader() {
		return new RefreshListViewHeader(getContext());		
	}
	
	public void setIdleListener(OnScrollIdleListener listener) {
		this.idleListener = listener;
	}
	
	//滚动停止时回调
	public interface OnScrollIdleListener {
		public void onIdle();
	}
}

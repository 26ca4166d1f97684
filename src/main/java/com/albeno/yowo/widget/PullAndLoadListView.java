/*
 * Adds load-more to the pull-to-refresh list. A footer with a progress bar is added at
 * construction. When scrolling reaches the last row while not loading or refreshing, the spinner
 * shows and OnLoadMoreListener.onLoadMore fires once. The load counts as finished when the total
 * row count differs from the count saved when it started, and the spinner is then hidden. With no
 * listener set, onScroll does only the parent's work.
 */
package com.albeno.yowo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.albeno.yowo.R;

public class PullAndLoadListView extends PullToRefreshListView {
	private OnLoadMoreListener loadMoreListener;
	private RelativeLayout footerLayout;
	private ProgressBar loadingBar;
	private boolean loading = false;
	/**
	 * Row count when the current load began; any change to it ends the load.
	 */
	private int loadingItemCount;
	// 底部控件初始化
	public void initFooter(Context context){
		// mInflater is set by the parent's init, which runs inside the super constructor before
		// this method.
		this.footerLayout = (RelativeLayout)mInflater.inflate(R.layout.load_more_footer, this, false);
		this.loadingBar = (ProgressBar)this.footerLayout.findViewById(R.id.load_more_progressBar);
		this.addFooterView(this.footerLayout);
	}
	// 构造函数
	public PullAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initFooter(context);
	}
	// 通知加载更多
	public void resetPadding(){
		// 这里是回调加载更多了
		Log.d("PullToRefreshListView", "onLoadMore");
		if(loadMoreListener != null){
			this.loadMoreListener.onLoadMore();
		}
	}
	
    // 滚动到底部时触发加载更多
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
    	// Keeps the parent's header state handling and its forwarding to the outer scroll
    	// listener.
    	super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    	
    	if(this.loadMoreListener != null){		
    		// The row count changed since the load started, so that load has finished.
    		if(this.loading && totalItemCount != this.loadingItemCount){
    			this.loading = false;
    			this.loadingBar.setVisibility(View.GONE);
    		}
    		// 如果visibleItemCount和totalItemCount等长, 说明是少于一屏了的最后了. 那样是不能刷新的哦
    		if(visibleItemCount == totalItemCount){
    			this.loadingBar.setVisibility(View.GONE);
    		}else{
    			// For example, firstVisibleItem 10, visibleItemCount 6 and totalItemCount 16 give
    			// 16 >= 16, which means the end has been reached.
    			boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
    		    // An idle scroll state is excluded, so onScroll calls made without the user
    		    // scrolling don't start a load.
    		    if (!this.loading && loadMore && this.mRefreshState != PullToRefreshListView.REFRESHING && this.mCurrentScrollState != SCROLL_STATE_IDLE){ 
    		    	this.loadingBar.setVisibility(View.VISIBLE);
    		        this.loading = true;
    		        this.loadingItemCount = totalItemCount;
    		        this.resetPadding();
    		    }
    		}
    	}
    }
    // 设置加载更多的回调函数
    public void setOnLoadMoreListener(OnLoadMoreListener listener){
    	this.loadMoreListener = listener;
    }
    // 加载更多的回调 
    public interface OnLoadMoreListener {	 
    	void onLoadMore();
    }
}

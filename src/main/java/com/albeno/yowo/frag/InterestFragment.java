/*
 * Interest page backed by an InterestAdapter: the first load, refresh and load-more each queue
 * their own task on the application's executor. Results come back through loadData(HomeData),
 * refreshData and loadMoreData, which apply them to the adapter. A first load or refresh is shown
 * only when both the interests and carousel lists are present; a failed refresh keeps the current
 * data and shows a toast, and load-more appends or shows a toast on an empty page. The loading
 * flag keeps a second refresh or load-more from being queued. Both onLoadStart and onLoadEnd
 * restart the first load.
 */
package com.albeno.yowo.frag;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albeno.common.util.ToastUtil;
import com.albeno.common.widget.waterfall.XListViewListener;
import com.albeno.yowo.R;
import com.albeno.yowo.adapter.InterestAdapter;
import com.albeno.yowo.model.HomeData;
import com.albeno.yowo.widget.CXListView;

import java.util.List;

public class InterestFragment extends BaseFragment implements
		XListViewListener, LoadCallback {

	protected CXListView listView;
	protected InterestAdapter interestAdapter;
	protected ActionCallback homeCallback;
	/**
	 * While true, onRefresh and onLoadMore queue nothing.
	 */
	boolean loading = false;

	protected Handler handler = new InterestHandler(this);
	private Runnable showTask = new InterestLoadTask(this);
	private Runnable refreshTask = new InterestRefreshTask(this);
	private Runnable loadMoreTask = new InterestMoreTask(this);

	
	private void setInterestData(HomeData data) {
		interestAdapter.setData(data);
	}

	private void setListData(List feeds) {
		interestAdapter.appendItems(feeds);
	}

	/* 初次加载数据 */
	final void loadData(HomeData data) {
		// A null result returns without touching the view; when either list is null, onNoData runs
		// instead of showResult.
		if (data != null) {
			List cards = data.interests;//卡片视频
			List interests = data.carousel;
			if (cards != null && interests != null) {
				showResult();
				setInterestData(data);
				return;
			} else {
				onNoData();//没有数据
			}
		}
	}

	final void loadMoreData(List list) {
		// A null or empty page shows a toast and leaves the adapter as it is.
		if (list != null && list.size() > 0) {

			setListData(list);

		} else {
			ToastUtil.showShortToast(R.string.msg_get_from_network_empty);
		}
	}

	final void refreshData(HomeData data) {
		// If the request failed (null) or a list is missing, the current adapter data is kept and a
		// toast is shown.
		List cards = data != null ? data.interests : null;
		List interests = data != null ? data.carousel : null;
		if (cards != null && interests != null) {
			showResult();
			setInterestData(data);
		} else {
			ToastUtil.showShortToast(R.string.view_home_interest_refresh_empty);
		}
	}

	public void setHomeCallback(ActionCallback homeCallback) {
		this.homeCallback = homeCallback;
	}	


	@Override
	public void onRefresh() {
		if (!loading) {
			loading = true;
			this.getApp().getTaskExecutor().execute(refreshTask);			
		}
	}

	@Override
	public void onLoadMore() {
		if (!loading) {
			loading = true;
			this.getApp().getTaskExecutor().execute(loadMoreTask);		
		}
	}

	public void notifyHome() {
		if (this.homeCallback != null) {
			this.homeCallback.onRefresh();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.frag_home_interest;
	}

	@Override
	public void initData() {
		listView = (CXListView) contentView.findViewById(R.id.lv_home_interest_container);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until showResult turns it on after the first data arrives.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setVisibility(View.INVISIBLE);
		interestAdapter = new InterestAdapter(this);
		
		listView.setAdapter(interestAdapter);
		if(listView.getHeader()!=null){
			listView.getHeader().setBackgroundColor(getResources().getColor(R.color.listview_header_background));
		}
		// Starts the first load with the view; this is the no-argument loadData, which queues
		// showTask.
		loadData();
		
	}
	
	protected void loadData() {
		// Does nothing while detached; the list stays hidden behind progress until showResult
		// shows it.
		if(isAdded()){
			showProgress();
			listView.setVisibility(View.INVISIBLE);			
			this.getApp().getTaskExecutor().execute(showTask);
		}	

	}
	
	public void stopVideo() {
		// Called by the home pager's refreshAll on the interest page.
		this.interestAdapter.stopVideo();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// initData makes a new adapter with the next view, so this one's player is freed.
		this.interestAdapter.releasePlayer();
	}

	public void stopRefreshing() {
		this.listView.stopRefresh();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (!isClickAllowed())
			return;				
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void stopLoadingMore() {
		this.listView.stopLoadMore();
	}

	/* 首次加载结束，失败时也关闭进度框 */
	public void hideLoading() {
		this.dismissProgress();
	}

	public void showResult() {
		// Dismisses progress, shows the list and turns on load-more, in that order.
		this.dismissProgress();		
		listView.setVisibility(View.VISIBLE);
		listView.setPullLoadEnable(true);		
	}
	public void onNoData(){
		
	}

	@Override
	public void onLoadStart() {
		if(this.getApp()!=null){
			// A start or end of a load elsewhere restarts the first load whenever the app is
			// reachable.
			this.loadData();
		}
	}

	@Override
	public void onLoadEnd() {
		if(this.getApp()!=null){
			this.loadData();
		}
	}
}

/*
 * Hot video feed page: initData sets up a CXListView with both pull actions off and a
 * VideoFeedAdapter of type 1, then queues the inherited pendingLoader on the executor. Items live
 * in the application's home feeds list; loadFromCache shows them if there are any, and otherwise
 * shows progress and loads through the parent. onLoadStart stops playback, clears the feeds and
 * reloads. onLoadEnd resets the favorite and followed marks on every item. Auto-play is checked
 * when scrolling goes idle and the app setting allows it.
 */
package com.albeno.yowo.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albeno.common.util.Logger;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.BaseActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.adapter.VideoFeedAdapter;
import com.albeno.yowo.model.ShareImages;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.util.UpdateChecker;
import com.albeno.yowo.widget.CXListView;
import com.albeno.yowo.widget.CXListView.OnScrollIdleListener;


/**
 * 
 *热门视频列表.
 */

public class HotVideoFragment extends VideoListFragment implements ListLoadCallback, OnScrollIdleListener{

	private UpdateChecker updateChecker;

	/**
	 * Queued in onLoadStart only when the adapter reports a follow position other than -1 and a
	 * follow video.
	 */
	private Runnable pendingFollowTask  = new HotVideoFollowTask(this);

	private ShareImages eventInfo;

	@Override
	protected void loadFromCache() {
		if(isAdded()){
			updateAdapter();
			// With an empty feed, the list is hidden behind progress while the parent's
			// loadFromCache fetches; otherwise the cached items show at once.
			if(this.getApp().getHomeFeeds().size()==0){
				listView.setVisibility(View.VISIBLE);
				showProgress();
				listView.setVisibility(View.GONE);				
				super.loadFromCache();			
				return;
			}else{
				listView.setVisibility(View.VISIBLE);
				finishRefresh();
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.frag_home_hot;
	}

	@Override
	public void initData() {
		listView = (CXListView) contentView.findViewById(R.id.lv_home_hot_container);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setIdleListener(this);
		// Kept invisible until onLoadEmpty or onRefreshDone makes it visible.
		listView.setVisibility(View.INVISIBLE);
		adapter = new VideoFeedAdapter(this, type);       
		adapter.setEventInfo(eventInfo);
		listView.setAdapter(adapter);
		this.setListCallback(this);
		if(listView.getHeader()!=null){
			listView.getHeader().setBackgroundColor(getResources().getColor(R.color.listview_header_background));
		}
		// Built here, so onRefreshDone relies on initData having run first.
		updateChecker = new UpdateChecker((BaseActivity)getActivity(), handler);
		this.getApp().getTaskExecutor().execute(pendingLoader);
	}
	
	
	/**
	 * The current event goes to the list's first row, now or when the list is made.
	 */
	void setEventInfo(ShareImages info) {
		eventInfo = info;
		if (adapter != null) {
			adapter.setEventInfo(info);
		}
	}

	public void scrollToTop() {
		listView.scrollToItem(0);
	}
	@Override
	public void onLoadSuccess() {   	
		listView.stopLoadMore();	
		
	}
	
	
	@Override
	public void onRefreshSuccess() {
		listView.stopRefresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// type is set before super.onCreateView, and initData reads it when it builds the adapter.
		type = 1;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}	

	@Override
	public void onLoadEmpty() {
		dismissProgress();
		// An empty feed leaves the list hidden; otherwise the list shows, load-more is turned on
		// and the adapter refreshes.
		if(this.getApp().getHomeFeeds().size()==0){			
		}else{
			Logger.logInfo("load data from memory!");
			listView.setVisibility(View.VISIBLE);
			listView.setPullLoadEnable(true);
			adapter.refresh();
			dismissProgress();//加载数据完毕隐藏菊花
		}
		
	}
	
	@Override
	public void onRefreshDone() {
		dismissProgress();
		listView.setVisibility(View.VISIBLE);
		updateChecker.checkUpdate();
		((HomeActivity)getActivity()).showFirstRecordTip();
		((HomeActivity)getActivity()).loadShareTextsIfNeeded();
	}

	@Override
	public void onIdle() {
		// Needs both the app's auto-play setting and the list reporting that scrolling is idle.
		if (this.getApp().isAutoPlayEnabled() &&listView.isScrollIdle()) {
			checkAutoPlay();
		}
	}
	@Override
	public void onLoadStart() {
		if(this.getApp()!=null){
			if(adapter.getFollowPosition()!= -1){
				if(adapter.getFollowVideo()!=null){
					this.getApp().getTaskExecutor().execute(pendingFollowTask);
				}
			}
			adapter.stopVideo();
			adapter.clearPath();
			// Playback is stopped and paths cleared before the feeds are emptied, and the adapter
			// is notified at once so it stops drawing the removed rows.
			this.getApp().getHomeFeeds().clear();//清空再重新添加
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.GONE);
			showProgress();

			super.loadFromCache();
		}
	}
	@Override
	public void onLoadEnd() {
		if(this.getApp()!=null){
			// Every feed item loses its favorite and followed marks before the adapter refreshes.
			for (VideoInfo item : this.getApp().getHomeFeeds()) {
				item.isFavorite = false;
				item.user.hasFollowed = false;
			}
			adapter.refresh();
		}
	}
}

package com.albeno.yowo.frag;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.albeno.common.widget.waterfall.XListViewListener;
import com.albeno.yowo.R;
import com.albeno.yowo.adapter.VideoFeedAdapter;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.widget.CXListView;

import java.util.List;

/**
 * Base of the home video lists: type 1 is the hot feed (app home feeds), type 2 the follow feed
 * (app follow list). Pages are fetched on the task executor, "last_id" being the id of the last
 * video held, and the outcome goes to the ListLoadCallback on the UI thread.
 */
public abstract class VideoListFragment extends BaseFragment implements LoadCallback, XListViewListener {

	protected CXListView listView;
	protected VideoFeedAdapter adapter;
	/** 1 hot, 2 follow; set by subclasses in onCreateView. */
	protected int type;
	protected Handler handler = new Handler();
	/** First load: shows the cached list, or fetches it when empty. */
	protected Runnable pendingLoader = new Runnable() {
		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadFromCache();
				}
			});
		}
	};
	private ListLoadCallback listCallback;
	private ActionCallback listener;
	boolean loading = false;

	/**
	 * Fetches the first page from the network.
	 */
	protected void loadFromCache() {
		loadPage(true);
	}

	final List<VideoInfo> getVideoList() {
		return type == 1 ? getApp().getHomeFeeds() : getApp().getFollowList();
	}

	private void loadPage(final boolean first) {
		if (loading) {
			return;
		}
		loading = true;
		List<VideoInfo> held = getVideoList();
		final String lastId = first || held.size() == 0 ? "" : held.get(held.size() - 1).videoId;
		getApp().getTaskExecutor().execute(new Runnable() {
			@Override
			public void run() {
				final List result = type == 1 ? getApp().getApiClient().fetchHotVideos("last_id", lastId)
						: getApp().getApiClient().fetchHistory("last_id", lastId);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPageLoaded(first, result);
					}
				});
			}
		});
	}

	private void onPageLoaded(boolean first, List result) {
		loading = false;
		if (!isAdded() || listCallback == null) {
			return;
		}
		if (result != null) {
			// Authors go to the app's user list, where a tap on an avatar looks them up.
			for (Object item : result) {
				UserInfo2 user = ((VideoInfo) item).user;
				if (user != null) {
					int pos = getApp().getMessages().indexOf(user);
					if (pos < 0) {
						getApp().getMessages().add(user);
					} else {
						getApp().getMessages().set(pos, user);
					}
				}
			}
		}
		if (first) {
			if (result == null || result.size() == 0) {
				listCallback.onLoadEmpty();
				return;
			}
			getVideoList().clear();
			getVideoList().addAll(result);
			updateAdapter();
			listCallback.onRefreshSuccess();
			finishRefresh();
		} else {
			if (result != null && result.size() > 0) {
				getVideoList().addAll(result);
				updateAdapter();
			} else {
				listView.setPullLoadEnable(false);
			}
			listCallback.onLoadSuccess();
		}
	}

	public void updateAdapter() {
		adapter.refresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// initData makes a new adapter with the next view, so this one's player is freed.
		adapter.releasePlayer();
	}

	public void finishRefresh() {
		// A page is shown: pulling refreshes it and the footer loads the next one.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		if (listCallback != null) {
			listCallback.onRefreshDone();
		}
	}

	public void setListCallback(ListLoadCallback callback) {
		this.listCallback = callback;
	}

	public void setListener(ActionCallback listener) {
		this.listener = listener;
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * Asks the host to show the login dialog.
	 */
	public void showLoginDialog() {
		if (listener != null) {
			listener.onRefresh();
		}
	}

	@Override
	public void onRefresh() {
		loadPage(true);
	}

	@Override
	public void onLoadMore() {
		loadPage(false);
	}

	public void pauseAdapter() {
		adapter.stopVideo();
	}

	public void resumeAdapter() {
		adapter.clearPath();
		adapter.notifyDataSetChanged();
	}

	public void stopPlayback() {
		adapter.stopVideo();
	}

	public void resumePlayback() {
		adapter.clearPath();
		if (getApp().isAutoPlayEnabled()) {
			checkAutoPlay();
		}
	}

	/**
	 * Plays the row in the middle of the visible ones, moving to its neighbour when it is mostly
	 * off screen.
	 */
	public void checkAutoPlay() {
		if (listView == null || adapter == null) {
			return;
		}
		int first = listView.getFirstVisiblePosition();
		int last = first + listView.getChildCount() - 1;
		int center = (first + last) / 2;
		if (center < first || center > last) {
			return;
		}
		int relativeIndex = center - first;
		// Child 0 is the pull header while the list is at the top.
		if (relativeIndex == 0) {
			relativeIndex++;
		}
		View itemView = listView.getChildAt(relativeIndex);
		if (itemView == null) {
			return;
		}
		int[] pos = new int[2];
		itemView.getLocationInWindow(pos);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int parentHeight = (int) (metrics.heightPixels - metrics.widthPixels * 0.75);
		if (pos[1] > parentHeight && relativeIndex > 1) {
			itemView = listView.getChildAt(--relativeIndex);
		} else if (pos[1] < -metrics.heightPixels * 0.25 && relativeIndex + 1 < listView.getChildCount()) {
			itemView = listView.getChildAt(++relativeIndex);
		}
		ImageView playIndicator = (ImageView) itemView.findViewById(R.id.ib_hot_item_play);
		if (playIndicator != null) {
			adapter.autoPlayFor(playIndicator);
		}
	}
}

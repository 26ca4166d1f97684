/*
 * Shows a find-friend screen with two swipeable user lists, recommend and ranking, and a search
 * result list shown over them, each list with its own FindUserAdapter. The field tabIndex picks
 * which list, adapter and data list the shared callbacks act on: 0 for search, 1 for recommend, 2
 * for ranking. Loading and searching run as Runnables on background executors, and updateListData
 * pushes the chosen data list into its adapter and clears the loading flag. The back button and
 * back key close an open search before they leave the screen.
 */
package com.albeno.yowo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeno.common.widget.ViewInject;
import com.albeno.common.widget.waterfall.XListViewListener;
import com.albeno.yowo.R;
import com.albeno.yowo.adapter.FindUserAdapter;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.widget.CXListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：搜索朋友
 */
public class FindFriendActivity extends BaseActivity implements XListViewListener{
	/**
	 * 返回按钮
	 */
	@ViewInject(R.id.ib_find_friend_back)
	private ImageButton retBtn ;
	
	/**
	 * Trimmed search text taken in startSearch; resetSearch sets it back to empty.
	 */
	String keyword = "";
	/**
	 * 搜索框
	 */
	@ViewInject(R.id.et_find_friend_name)
	EditText nameEt;

	/**
	 * 搜索按钮
	 */
	@ViewInject(R.id.tv_search_friend_dosearch)
	TextView searchTv;
	
	/**
	 *	搜索结果为空时显示的view
	 */
	@ViewInject(R.id.tv_search_friend_empty)
	TextView searchEmptyTv;
	
	
	/**
	 * 切换tab的容器
	 */
	@ViewInject(R.id.vp_add_friend_container)
	private ViewPager viewPager;

	/**
	 * 推荐tab按钮
	 */
	@ViewInject(R.id.rl_add_friend_recommend)
	private RelativeLayout llTitleRecommend;

	/**
	 * 推荐tab的下划线
	 */
	@ViewInject(R.id.vv_add_friend_recommend)
	private View ivTitleRecommend;

	/**
	 * 杰出人物tab按钮
	 */
	@ViewInject(R.id.rl_add_friend_ranking)
	private RelativeLayout llTitleRanking;

	/**
	 * 杰出人物的下划线
	 */
	@ViewInject(R.id.vv_add_friend_ranking)
	private View ivTitleRanking;
	
	/**
	 * 搜索结果的容器
	 */
	@ViewInject(R.id.lv_search_friend_container)
	CXListView searchListView;
	
	/**
	 * The recommend and ranking list views are inflated in initViews rather than injected, so they
	 * stay null until onCreate has run.
	 */
	CXListView recommendListView;
	private FindUserAdapter recommendAdapter;
	CXListView rankingListView;
	private FindUserAdapter rankingAdapter;
	private FindUserAdapter searchAdapter;
	
	@ViewInject(R.id.ll_friend_recommend_and_ranking)
	LinearLayout llRecommendAndRanking;
	
	/**
	 * Data lists handed to the adapters by updateListData; the one that is read follows tabIndex.
	 */
	List<UserInfo2> recommendList = new ArrayList<UserInfo2>();
	List<UserInfo2> rankingList = new ArrayList<UserInfo2>();
	List<UserInfo2> searchResults = new ArrayList<UserInfo2>();

	/**
	 * Set by onLoadMore and cleared only in updateListData, so a second load-more request cannot
	 * start while one is running.
	 */
	boolean loading = false;
	
	/**
	 * Starts at 1 because the pager opens on its first page, which is the recommend list.
	 */
	int tabIndex = 1;
	
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_find_friend;
	}

	@Override
	public void onLoadMore() {
		// When a load is already running, only the spinner of the current tab's list is stopped,
		// so the list does not wait on a request that was never sent.
		if(!loading){
			loading = true;
			getApp2().getTaskExecutor().execute(loadMoreTask);
		}else{
			if (tabIndex == 0) {
				searchListView.stopLoadMore();
			}else if(tabIndex == 1){
				recommendListView.stopLoadMore();
			}else{
				rankingListView.stopLoadMore();
			}
		}
	}
	private Runnable loadMoreTask = new LoadMoreTask(this);

	@Override
	protected void onActivityResult(int requestCode , int resultCode , Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply with data is used; without the data check, getSerializableExtra
		// would fail on a null intent.
		if (requestCode == 6017 && data != null &&  resultCode == RESULT_OK ) {
			UserInfo2 user = (UserInfo2) data.getSerializableExtra("user_info");
			//同步修改当前tab里的hasfollow数据
			if (tabIndex == 0) {
				// Copies the follow state onto the user last selected in the current tab's
				// adapter, then redraws so the row shows the new state.
				searchAdapter.selectedUser.hasFollowed = user.hasFollowed;
				searchAdapter.notifyDataSetChanged();
			}else if(tabIndex == 1){
				recommendAdapter.selectedUser.hasFollowed = user.hasFollowed;
				recommendAdapter.notifyDataSetChanged();
			}else if(tabIndex == 2){
				rankingAdapter.selectedUser.hasFollowed = user.hasFollowed;
				rankingAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 搜索的Handler
	 */
	Handler handler = new FindFriendHandler(this);
	
	Runnable searchTask = new FindFriendSearchTask(this);

	Runnable clearResultsTask = new ClearResultsTask(this);

	@Override
	public void onBackPressed() {
		// A visible search list counts as an open search, so back first closes it and only a
		// second press leaves the screen.
		if (searchListView.getVisibility() == View.VISIBLE) {
			resetSearch();
		}else{
			setResult(3);
			finish();
		}
	}
	
	private void initViews() {

		retBtn.setOnClickListener(this);
		llTitleRecommend.setOnClickListener(this);
		llTitleRanking.setOnClickListener(this);
		// The search button stays hidden until the search box gets focus or input, through the
		// listeners set below.
		searchTv.setVisibility(View.INVISIBLE);
		searchTv.setOnClickListener(this);
		
		nameEt.setOnFocusChangeListener(new SearchFocusListener(this));
		nameEt.setOnEditorActionListener(new SearchEditorListener(this));
		
		LayoutInflater inflater = getLayoutInflater();


		// Recommend and ranking use the same layout, each inflated on its own so each has its own
		// list view.
		View recommendView = inflater.inflate(R.layout.frag_home_hot, null);
		recommendListView = (CXListView) recommendView.findViewById(R.id.lv_home_hot_container);
		recommendAdapter = new FindUserAdapter(this,1);
		recommendListView.setAdapter(recommendAdapter);
		// Pull-to-load stays off until updateListData finds more than 10 items.
		recommendListView.setPullRefreshEnable(false);
		recommendListView.setPullLoadEnable(false);
		recommendListView.setXListViewListener(this);
		// Hidden until updateListData first fills it.
		recommendListView.setVisibility(View.GONE);

		//加载默认数据
		getThreadPool().execute(searchTask);


		View rankingView = inflater.inflate(R.layout.frag_home_hot, null);
		rankingListView = (CXListView) rankingView.findViewById(R.id.lv_home_hot_container);
		rankingAdapter = new FindUserAdapter(this,2);
		rankingListView.setAdapter(rankingAdapter);
		rankingListView.setPullRefreshEnable(false);
		rankingListView.setPullLoadEnable(false);
		rankingListView.setXListViewListener(this);
		
		//实例化搜索结果的listview
		searchAdapter = new FindUserAdapter(this,0);
		searchListView.setAdapter(searchAdapter);
		searchListView.setPullRefreshEnable(false);
		searchListView.setPullLoadEnable(false);
		searchListView.setXListViewListener(this);

		// The order sets the pager pages: page 0 is recommend and page 1 is ranking, which
		// selectTab and resetSearch depend on.
		List viewList = new ArrayList();
		viewList.add(recommendListView);
		viewList.add(rankingListView);

		viewPager.setAdapter(new FindFriendPagerAdapter(this, viewList));
		viewPager.setOnPageChangeListener(new FindFriendPageListener(this));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	/**
	 * Maps a pager page to tabIndex: page 0 gives 1, any other page gives 2, and the underline of
	 * that tab is shown.
	 */
	void selectTab(int index) {
		if (index == 0) {
			ivTitleRecommend.setVisibility(View.VISIBLE);
			ivTitleRanking.setVisibility(View.INVISIBLE);
			tabIndex = 1;
		} else {
			ivTitleRecommend.setVisibility(View.INVISIBLE);
			ivTitleRanking.setVisibility(View.VISIBLE);
			tabIndex = 2;
		}
	}
	
	
	final void updateListData(){
		if (tabIndex == 0) {
			hideEmptyView();
			// Turns load-more on only above 10 items, so 11 results enable it; with 10 or fewer
			// the current setting stays as it was.
			if (searchResults.size() > 10) {
				searchListView.setPullLoadEnable(true);
			}
			searchListView.setVisibility(View.VISIBLE);
			searchAdapter.setData(searchResults);
			searchListView.stopLoadMore();
		}else if(tabIndex == 1){
			if (recommendList.size() > 10) {
				recommendListView.setPullLoadEnable(true);
			}
			recommendListView.setVisibility(View.VISIBLE);
			recommendAdapter.setData(recommendList);
			recommendListView.stopLoadMore();
		}else{
			if (rankingList.size() > 10) {
				rankingListView.setPullLoadEnable(true);
			}
			rankingListView.setVisibility(View.VISIBLE);
			rankingAdapter.setData(rankingList);
			rankingListView.stopLoadMore();			
		}
		// Cleared last, after the list has its data, so onLoadMore can start the next load.
		loading = false;
		
	}
	
	
	final void hideEmptyView(){
		if (searchEmptyTv.getVisibility() == View.VISIBLE) {
			searchEmptyTv.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks refused by isClickAllowed are dropped after the base class has seen them.
		if (!isClickAllowed()) {
			return;
		}
		switch (v.getId()) {
		case R.id.ib_find_friend_back:
			if (searchListView.getVisibility() == v.VISIBLE) {
				resetSearch();
			}else{
				setResult(3);
				finish();
			}
			break;

		case R.id.tv_search_friend_dosearch:
			startSearch();
			break;

		case R.id.rl_add_friend_recommend:
			// Only the pager page is changed here; tabIndex follows through the page listener.
			viewPager.setCurrentItem(0);
			break;

		case R.id.rl_add_friend_ranking:
			viewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	/**
	 * 执行搜索
	 */
	 final void startSearch(){
		// Runs the same searchTask used for the first load, and only when the trimmed text is not
		// empty, so blank input does nothing beyond hiding the keyboard.
		hideKeyboard();
		keyword = nameEt.getText().toString().trim();
		
		if (!TextUtils.isEmpty(keyword)) {
			getThreadPool().execute(searchTask);
		}
	}
	
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(nameEt.getWindowToken(), 0); //隐藏键盘
	}
	 
	/**
	 * Clears the search state and returns to the recommend and ranking pages.
	 */
	private void resetSearch() {
		hideEmptyView();
		hideKeyboard();
		searchTv.setVisibility(View.INVISIBLE);
		keyword = "";
		nameEt.setText("");
		nameEt.setCursorVisible(false);
		nameEt.clearFocus();
		
		// The empty list is given to the adapter so old results are not drawn again.
		searchResults.clear();
		searchAdapter.setData(searchResults);
		searchListView.setVisibility(View.GONE);
		searchListView.setPullLoadEnable(false);
		
		llRecommendAndRanking.setVisibility(View.VISIBLE);

		// Sets tabIndex back from the pager page in the same way selectTab does, and shows the
		// empty view when that tab's list has no items.
		if (viewPager.getCurrentItem() == 0) {
			tabIndex = 1;
			if (recommendList.size() == 0) {
				searchEmptyTv.setVisibility(View.VISIBLE);
			}
		}else{
			tabIndex = 2;
			if (rankingList.size() == 0) {
				searchEmptyTv.setVisibility(View.VISIBLE);
			}
		}
		
	}

}

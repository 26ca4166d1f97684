/*
 * Lists users tied to a video (favor_type 0, by video_id) or to an interest (favor_type 1 or 2, by
 * interest_id) through FindUserAdapter2. A first load runs refreshTask on the thread pool, further
 * pages run loadMoreTask on the app's task executor, and refreshList pushes the items into the
 * adapter and resets the list's refresh and load states. The view is set up and data fetched only
 * when the id for the type is present.
 */
package com.albeno.yowo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.common.widget.ViewInject;
import com.albeno.common.widget.waterfall.XListViewListener;
import com.albeno.yowo.R;
import com.albeno.yowo.adapter.FindUserAdapter2;
import com.albeno.yowo.model.UserInfo;
import com.albeno.yowo.widget.CXListView;

import java.util.ArrayList;
import java.util.List;

public class FavorGuysActivity extends BaseActivity
    implements XListViewListener
{
    
    @ViewInject(R.id.ib_favor_guys_back)
    private ImageView backBtn;
    
    @ViewInject(R.id.tv_favor_guys_title)
    private TextView titleTv;
    
    @ViewInject(R.id.cl_favor_guys_container)
    CXListView favorListView;
    
    private FindUserAdapter2 adapter;
    
    List<UserInfo> items = new ArrayList<UserInfo>();
    
    int favorType = 0;
    
    String videoId;
    
    String interestId;
    
    int page = 1;
    
    boolean loading = false;
    
    Handler handler = new FavorHandler(this);
    
    private Runnable refreshTask = new LoadFavorTask(this);
    
    private Runnable loadMoreTask = new LoadMoreFavorTask(this);
    
    final void refreshList()
    {
        // Pull-to-refresh is enabled only once results arrive; setupView starts with both pulls
        // off.
        favorListView.setPullRefreshEnable(true);
        // Pull-to-load is enabled only above ten items: 11 items turn it on, 10 leave it as it
        // was, and it is never turned off here.
        if (items.size() > 10)
        {
            favorListView.setPullLoadEnable(true);
        }
        adapter.setUsers(items);
        favorListView.stopRefresh();
        favorListView.stopLoadMore();
        loading = false;
    }
    
    private void fetchData()
    {
        // Without an id there is nothing to query, so no progress dialog or task is started.
        if (!TextUtils.isEmpty(videoId) || !TextUtils.isEmpty(interestId))
        {
            showProgress(true);
            this.getThreadPool().execute(refreshTask);
        }
    }
    
    private void setupView()
    {
        // Types other than 0, 1 and 2 keep the title text unchanged.
        if (favorType == 0)
        {
            titleTv.setText(R.string.view_favor_video_favor);
        }
        else if (favorType == 1)
        {
            titleTv.setText(R.string.view_favor_interest_view);
        }
        else if (favorType == 2)
        {
            titleTv.setText(R.string.view_favor_interest_favor);
        }
        backBtn.setOnClickListener(this);
        adapter = new FindUserAdapter2(this, favorType);
        favorListView.setAdapter(adapter);
        favorListView.setPullRefreshEnable(false);
        favorListView.setPullLoadEnable(false);
        favorListView.setXListViewListener(this);
    }
    
    @Override
    public void onRefresh()
    {
        fetchData();
    }
    
    @Override
    public int getLayoutId()
    {
        return R.layout.act_favor_guys;
    }
    
    @Override
    public void onLoadMore()
    {
        // A request while one is running only closes the load-more footer instead of queuing
        // another task.
        if (!loading)
        {
            loading = true;
            this.getApp2().getTaskExecutor().execute(loadMoreTask);
        }
        else
        {
            favorListView.stopLoadMore();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A successful 6015 result triggers a full refetch, behind the same id check.
        if (requestCode == 6015)
        {
            if (resultCode == RESULT_OK)
            {
                fetchData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (isClickAllowed())
        {
            switch (v.getId())
            {
                case R.id.ib_favor_guys_back:
                    finish();
                    break;
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.favorType = getIntent().getIntExtra("favor_type", 0);
        // Only the id matching the type is read; with neither present, setupView is skipped, so
        // the adapter and list listeners are never set.
        if (favorType == 0)
        {
            this.videoId = getIntent().getStringExtra("video_id");
        }
        else if (favorType == 1 || favorType == 2)
        {
            this.interestId = getIntent().getStringExtra("interest_id");
        }
        if (!TextUtils.isEmpty(videoId) || !TextUtils.isEmpty(interestId))
        {
            setupView();
        }
        fetchData();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
}

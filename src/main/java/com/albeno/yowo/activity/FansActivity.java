/*
 * Lists a user's fans or followed users, chosen by the user_type extra, through FansAdapter over
 * the items list. Loading runs on the app's task executor: refreshTask loads the first page, and
 * loadMoreTask pages from cursor, which onLoadMore takes from the last item's sortId while the
 * loading flag holds off a second request. The handler field here is a FansHandler and hides
 * BaseActivity's field of the same name. Leaving by the back key or back button sets result 6009
 * and syncs the adapter's follow states.
 */
package com.albeno.yowo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeno.common.widget.ViewInject;
import com.albeno.common.widget.waterfall.XListViewListener;
import com.albeno.yowo.R;
import com.albeno.yowo.adapter.FansAdapter;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.widget.CXListView;

import java.util.ArrayList;
import java.util.List;

public class FansActivity extends BaseActivity
    implements XListViewListener
{
    FansAdapter adapter;
    
    boolean loading;
    
    List<UserInfo2> items = new ArrayList<UserInfo2>();
    
    String cursor = "";
    
    Handler handler = new FansHandler(this);
    
    @ViewInject(R.id.lv_user_fans_container)
    CXListView fansListView;
    
    @ViewInject(R.id.ll_user_fans_empty)
    LinearLayout emptyRow;
    
    @ViewInject(R.id.ib_user_fans_back)
    private ImageButton backBtn;
    
    @ViewInject(R.id.tv_user_fans_title)
    private TextView titleTv;
    
    @ViewInject(R.id.tv_user_fans_tip)
    private TextView tipTv;
    
    /**
     * 1 selects the fans title and empty text, 2 the follow ones; any other value leaves both
     * texts unchanged.
     */
    int userType;
    
    UserInfo2 user;
    
    private boolean isSelf;
    
    private Runnable refreshTask = new LoadFansTask(this);
    
    private Runnable loadMoreTask = new LoadMoreFansTask(this);
    
    Runnable refreshFansTask = new RefreshFansTask(this);
    
    private void initView()
    {
        backBtn.setOnClickListener(this);
        // With no fans and no follows nothing is fetched; only the empty row shows.
        if(user.fansCount <= 0 && user.followCount <= 0)
        {
            emptyRow.setVisibility(View.VISIBLE);
            fansListView.setVisibility(View.GONE);
        }
        else
        {
            showProgress(true);
            this.getApp2().getTaskExecutor().execute(refreshTask);
        }
        
        if (userType == 1)
        {
            titleTv.setText(getString(R.string.view_user_fans_title, user.name));
            tipTv.setText(R.string.view_user_fans_empty);
        }
        else if (userType == 2)
        {
            titleTv.setText(getString(R.string.view_user_follow_title, user.name));
            tipTv.setText(R.string.view_user_follow_empty);
        }
        
        adapter = new FansAdapter(this, user);
        fansListView.setAdapter(adapter);
        fansListView.setPullRefreshEnable(false);
        fansListView.setPullLoadEnable(false);
        fansListView.setXListViewListener(this);
        
    }
    
    @Override
    public void onRefresh()
    {
    }
    
    @Override
    public int getLayoutId()
    {
        return R.layout.act_user_fans;
    }
    
    @Override
    public void onLoadMore()
    {
        if (!loading)
        {
            // Needs a non-empty list: the cursor for the next page is the sortId of the last
            // loaded item.
            UserInfo2 user = (UserInfo2) items.get(items.size() - 1);
            cursor = user.sortId;
            
            loading = true;
            
            this.getApp2().getTaskExecutor().execute(loadMoreTask);
        }
    }
    
    public void finishWithResult()
    {
        // The result is set before finishing, since both callers call this and then finish or
        // super.onBackPressed.
        setResult(6009, new Intent());
        adapter.syncFollowStates();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Does not call super, so BaseActivity's stateSafe is left unchanged here. For request
        // 7001, an OK result with data about another user only updates hasFollowed on the
        // adapter's selected row when its userId matches; any other outcome, including viewing
        // one's own list, reloads the list from scratch or shows the empty row.
        if (requestCode == 7001)
        {
            if (resultCode == RESULT_OK && data != null && !isSelf)
            {
                UserInfo2 returnUser = (UserInfo2) data.getSerializableExtra("user_info");
                if (adapter.selectedUser != null && adapter.selectedUser.userId.equals(returnUser.userId))
                {
                    adapter.selectedUser.hasFollowed = returnUser.hasFollowed;
                    adapter.notifyDataSetChanged();
                }
            }
            else
            {
                if(user.fansCount <= 0 && user.followCount <= 0)
                {
                    emptyRow.setVisibility(View.VISIBLE);
                    fansListView.setVisibility(View.GONE);
                }
                else
                {
                    // The list is hidden and items cleared before the reload, so old rows are
                    // neither shown nor kept; refreshTask refills them.
                    fansListView.setVisibility(View.INVISIBLE);
                    showProgress(true);
                    items.clear();
                    this.getApp2().getTaskExecutor().execute(refreshTask);
                }
                
            }
        }
    }
    
    @Override
    public void onBackPressed()
    {
        finishWithResult();
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (isClickAllowed())
        {
            switch (v.getId())
            {
                case R.id.ib_user_fans_back:
                    finishWithResult();
                    finish();
                    break;
            }
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        this.user = (UserInfo2) getIntent().getSerializableExtra("user_info");
        // isSelf is true when the shown user is the one in the app's current draft, which makes
        // every 7001 result take the full reload path.
        if(this.getApp2().getCurrentDraft().userId.equals(user.userId))
        {
            isSelf = true;
        }
        this.userType = getIntent().getIntExtra("user_type", 0);
        this.initView();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
}

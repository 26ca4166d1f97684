/*
 * Shows a list of messages and lets each one be deleted through a dialog that is reused. initViews
 * hides the list, shows progress and runs refreshTask on the thread pool; onLoadMore runs
 * loadMoreTask, and the loadingMore flag keeps it from queueing another while the flag is true.
 * showDeleteDialog records the chosen position for the dialog's DeleteMsgCallback, and a 6016
 * result copies the returned user's follow state onto the adapter's selected message.
 */
package com.albeno.yowo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.albeno.common.widget.ViewInject;
import com.albeno.common.widget.waterfall.XListViewListener;
import com.albeno.yowo.R;
import com.albeno.yowo.adapter.UserMsgAdapter;
import com.albeno.yowo.frag.dlg.MsgDeleteFragment;
import com.albeno.yowo.model.MessageInfo;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.widget.CXListView;

import java.util.ArrayList;
import java.util.List;

public class UserMsgActivity extends BaseActivity implements XListViewListener {
    @ViewInject(R.id.ib_user_msg_back)
    private ImageButton backBtn;
    @ViewInject(R.id.tv_user_msg_empty)
    TextView emptyTv;
    @ViewInject(R.id.lv_user_msg_container)
    CXListView msgListView;
    UserMsgAdapter msgAdapter;
    protected LayoutInflater inflater;
    List<MessageInfo> msgs = new ArrayList<MessageInfo>();
    /**
     * Position of the message whose delete dialog was opened most recently; it starts at 0.
     */
    int selectedPosition = 0;
    boolean loadingMore = false;
    Handler handler = new UserMsgHandler(this);
    private MsgDeleteFragment deleteFragment;
    private Runnable refreshTask = new LoadMsgTask(this);
    private Runnable loadMoreTask = new LoadLastMsgTask(this);

    /**
     * Does nothing; initViews turns pull-to-refresh off.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        if (!loadingMore) {
            loadingMore = true;
            getThreadPool().execute(loadMoreTask);
        }
    }

    public void showDeleteDialog(int position) {
        selectedPosition = position;
        // The dialog and its callback are created once and reused. The content, the name of the
        // message at the given position, is set after show.
        if (deleteFragment == null) {
            deleteFragment = new MsgDeleteFragment();
            deleteFragment.setListener(new DeleteMsgCallback(this));
        }
        deleteFragment.show(getFragmentManager(), null);
        deleteFragment.setContent(msgs.get(position).name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6016) {
            // Only a RESULT_OK with data updates the selected message's follow flag and redraws
            // the list.
            if (data != null && resultCode == RESULT_OK) {
                UserInfo2 user = (UserInfo2) data.getSerializableExtra("user_info");
                msgAdapter.selectedMsg.hasFollowed = user.hasFollowed;
                msgAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_user_msg;
    }

    private void initViews() {
        backBtn.setOnClickListener(this);
        // The list starts hidden, with both pull gestures off, while the first load runs.
        msgListView.setVisibility(View.GONE);
        msgAdapter = new UserMsgAdapter(this);
        msgListView.setAdapter(msgAdapter);
        getThreadPool().execute(refreshTask);
        showProgress(true);
        msgListView.setPullRefreshEnable(false);
        msgListView.setPullLoadEnable(false);
        msgListView.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (isClickAllowed()) {
            switch (v.getId()) {
                case R.id.ib_user_msg_back:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        initViews();
    }
}

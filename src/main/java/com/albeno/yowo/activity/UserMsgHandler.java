package com.albeno.yowo.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.model.MessageInfo;

import java.util.List;

class UserMsgHandler extends Handler {

	final UserMsgActivity activity;

	UserMsgHandler(UserMsgActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		final List<MessageInfo> result = (List<MessageInfo>) msg.obj;
		switch (msg.what) {
		// 1021 replaces the list with the first page; 1020 appends the next page. obj may be null.
		case 1021:
			activity.runOnUi();
			activity.msgs.clear();
			if (result != null) {
				activity.msgs.addAll(result);
			}
			activity.msgAdapter.setMsgList(activity.msgs);
			if (activity.msgs.size() > 0) {
				activity.msgListView.setVisibility(View.VISIBLE);
				activity.emptyTv.setVisibility(View.GONE);
			} else {
				activity.msgListView.setVisibility(View.GONE);
				activity.emptyTv.setVisibility(View.VISIBLE);
			}
			// A full page of 10 or more turns on loading more.
			activity.msgListView.setPullLoadEnable(activity.msgs.size() >= 10);
			// The messages have been seen, so the caller may clear its badge.
			activity.setResult(Activity.RESULT_OK);
			break;
		case 1020:
			if (result != null && result.size() > 0) {
				activity.msgs.addAll(result);
				activity.msgAdapter.notifyDataSetChanged();
			} else {
				ToastUtil.showShortToast(R.string.msg_get_from_network_empty);
				activity.msgListView.setPullLoadEnable(false);
			}
			activity.loadingMore = false;
			activity.msgListView.stopLoadMore();
			break;
		}
	}

}

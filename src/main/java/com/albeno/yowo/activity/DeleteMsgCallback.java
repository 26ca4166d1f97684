/*
 * Removes the selected message from UserMsgActivity's list and view, and shows the empty text when
 * none remain. It then deletes the message on the server through RemoveMsgTask on the task
 * executor.
 */
package com.albeno.yowo.activity;

import android.view.View;

import com.albeno.yowo.frag.dlg.RefreshListener;
import com.albeno.yowo.model.MessageInfo;

class DeleteMsgCallback implements RefreshListener {

	final UserMsgActivity activity;
	
	DeleteMsgCallback(UserMsgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		// Guards against a selection index at or past the end of the list.
		if (activity.selectedPosition < activity.msgs.size()) {
			final MessageInfo msg = activity.msgs.remove(activity.selectedPosition);
			activity.msgAdapter.notifyDataSetChanged();
			if (activity.msgs.size() == 0) {
				activity.msgListView.setVisibility(View.GONE);
				activity.emptyTv.setVisibility(View.VISIBLE);
			}
			activity.getApp2().getTaskExecutor().execute(new RemoveMsgTask(this, msg));
		}
	}

}

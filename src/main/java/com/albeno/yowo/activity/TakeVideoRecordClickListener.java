/*
 * Toggles recording on each click. Stopping clears the pending flag, removes any queued 1003
 * message and deselects the button. Starting sets the flag, queues 1003 so that the handler
 * requests a snapshot, selects the button and calls onRecordStart.
 */
package com.albeno.yowo.activity;

import android.view.View;

class TakeVideoRecordClickListener implements View.OnClickListener {
	final TakeVideoActivity activity;

	TakeVideoRecordClickListener(TakeVideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isRecording) {
			activity.isPending = false;
			activity.handler.removeMessages(1003);
			activity.stopRecording(false);
			activity.recordBtn.setSelected(false);
		} else {
			activity.isPending = true;
			activity.handler.sendEmptyMessage(1003);
			activity.recordBtn.setSelected(true);
			activity.onRecordStart();
		}
	}

}

package com.albeno.yowo.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hold-to-record: pressing sets isPending and queues 1003, which starts a segment; lifting clears
 * the flag, drops a still-queued 1003 and hands over to onRecordBtnUp.
 */
class RecordTouchListener implements View.OnTouchListener {
	final TakeVideoActivity activity;

	RecordTouchListener(TakeVideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!v.isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setPressed(true);
			activity.isPending = true;
			activity.handler.sendEmptyMessage(1003);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setPressed(false);
			activity.isPending = false;
			activity.handler.removeMessages(1003);
			activity.onRecordBtnUp();
			break;
		}
		return true;
	}

}

/*
 * Handles the recording screen's timed events on the handler's looper: progress updates, a delayed
 * stop, the start-of-recording snapshot request (1003), hiding the beauty popup and starting the
 * camera (1000).
 */
package com.albeno.yowo.activity;

import android.os.Handler;
import android.os.Message;

import com.albeno.yowo.widget.RecordVideoBar;

class TakeVideoHandler extends Handler {
	final TakeVideoActivity activity;

	TakeVideoHandler(TakeVideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case TakeVideoActivity.MSG_RECORD_PROGRESS:
			// arg1 carries the progress. Past the bar's MAX_LENGTH, recording stops, the segment is
			// flagged deleted and the use button is clicked.
			if (msg.arg1 > RecordVideoBar.MAX_LENGTH) {
				activity.isSegmentDeleted = true;
				activity.recordBtn.setEnabled(false);
				activity.stopRecording(true);
				activity.useBtn.callOnClick();
			} else {
				activity.recordBar.setProgress(msg.arg1);
				// The use button is enabled while the bar still has room.
				if (!activity.recordBar.isFull()) {
					activity.useBtn.setEnabled(true);
				}
			}
			break;

		case TakeVideoActivity.MSG_STOP_RECORDING:
			// The pending flag is cleared first, so the delayed stop counts as handled before
			// recording stops.
			activity.isDelayedStopPending = false;
			activity.stopRecording(false);
			activity.recordBtn.setPressed(false);
			break;

		case 1003:
			// The record click listener clears isPending and removes 1003 when recording stops
			// first, so a late 1003 does not request a snapshot.
			if (activity.isPending) {
				activity.glView.setNeedSnap(true);
				activity.isHandlingRecordUp = false;
				activity.isPending = false;
			}
			break;

		case TakeVideoActivity.MSG_HIDE_BEAUTY_POPUP:
			if (activity.beautyPopup != null) {
				activity.beautyPopup.dismiss();
			}
			break;

		case 1000:
			activity.cameraView.startCamera();
			break;
		}
	}

}

/*
 * On a touch-down in the detail container list, resets the comment input and drops the selected
 * comment. Returning false lets the list handle the touch as usual.
 */
package com.albeno.yowo.activity;

import android.view.MotionEvent;
import android.view.View;

import com.albeno.yowo.R;

class TouchDismissListener implements View.OnTouchListener {

	final VideoDetailActivity activity;
	
	TouchDismissListener(VideoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v.getId() == R.id.lv_video_detail_container) {
				activity.resetInput();
				activity.selectedCommentPos = -1;
			}
		}
		return false;
	}

}

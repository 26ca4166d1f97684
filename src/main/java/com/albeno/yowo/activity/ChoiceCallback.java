package com.albeno.yowo.activity;

import com.albeno.yowo.frag.dlg.ProgressListener;

class ChoiceCallback implements ProgressListener {

	final VideoDetailActivity activity;
	
	ChoiceCallback(VideoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgress(int pos) {
		// Only choice 0 opens the comment confirm dialog. Other choices do nothing.
		if (pos == 0) {
			activity.showConfirmCommentDialog();
		}
	}

}

/*
 * Handles a choice dialog for VideoDetailActivity: only the first option (position 0) opens the
 * comment confirmation dialog, and any other position does nothing.
 */
package com.albeno.yowo.activity;

import com.albeno.yowo.frag.dlg.ChoiceListener;

class ChoiceCallback implements ChoiceListener {

	final VideoDetailActivity activity;
	
	ChoiceCallback(VideoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onChoice(int pos) {
		if (pos == 0) {
			activity.showConfirmCommentDialog();
		}
	}

}

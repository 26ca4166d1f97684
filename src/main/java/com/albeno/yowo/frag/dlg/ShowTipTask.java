/*
 * Shows the nickname fragment's tip text with the personal data tip after ModifyNickTask gets a
 * failed result.
 */
package com.albeno.yowo.frag.dlg;

import android.view.View;

import com.albeno.yowo.R;

class ShowTipTask implements Runnable {
	final ModifyNickTask parentTask;

	ShowTipTask(ModifyNickTask t) {
		this.parentTask = t;
	}
	@Override
	public void run() {
		this.parentTask.modifyFragment.tipTv.setVisibility(View.VISIBLE);
		this.parentTask.modifyFragment.tipTv.setText(R.string.view_personal_data_tip);
	}
}

package com.albeno.yowo.activity;

import com.albeno.yowo.frag.dlg.ChoiceListener;

class ReportChoiceCallback implements ChoiceListener {

	final VideoDetailActivity activity;

	ReportChoiceCallback(VideoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChoice(int pos) {
		// the owner of the video may delete it, anyone else may report it
		if (activity.video.user.userId.equals(activity.getApp2()
				.getCurrentDraft().userId)) {
			activity.showConfirmVideoDialog();
			return;
		}
		// Reporting runs off the UI thread. pos is not used.
		activity.getThreadPool().execute(new ReportVideoTask(this));
	}

}

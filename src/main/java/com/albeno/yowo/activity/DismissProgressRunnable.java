/*
 * Dismisses the activity's time dialog with no null or showing check, so timeDialog must be set
 * before this runs.
 */
package com.albeno.yowo.activity;

class DismissProgressRunnable implements Runnable {

	final MakeVideoActivity activity;

	DismissProgressRunnable(MakeVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.timeDialog.dismiss();
	}
}

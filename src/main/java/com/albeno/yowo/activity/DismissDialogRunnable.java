/*
 * Dismisses the activity's progress dialog only when it exists and is showing, so a repeat run
 * does nothing.
 */
package com.albeno.yowo.activity;

class DismissDialogRunnable implements Runnable {

	final BaseActivity activity;

	DismissDialogRunnable(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}
}

/*
 * Checks the personal tab button and redraws the personal tab only when currentTab is 1. It then
 * asks the personal fragment to reload if it is visible.
 */
package com.albeno.yowo.activity;

class ResetPersonalTabTask implements Runnable {
	
	final HomeActivity activity;
	
	ResetPersonalTabTask(HomeActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.personalBtn.setChecked(true);
		if (activity.currentTab == 1) {
			activity.showPersonalTab();
		}
		activity.personalFragment.reloadIfVisible();
	}
	
}

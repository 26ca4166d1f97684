/*
 * Checks the personal tab button and always shows the personal tab, without asking its fragment to
 * reload.
 */
package com.albeno.yowo.activity;

class SelectPersonalTabTask implements Runnable {
	
	final HomeActivity activity;
	
	SelectPersonalTabTask(HomeActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.personalBtn.setChecked(true);
		activity.showPersonalTab();
	}
	
}

/*
 * Disables the settings screen's logout button when run, so it can be posted as a Runnable.
 */
package com.albeno.yowo.activity;

class SettingLogoutDisableTask implements Runnable {
	final SettingActivity activity;

	SettingLogoutDisableTask(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.logoutBtn.setEnabled(false);
	}

}

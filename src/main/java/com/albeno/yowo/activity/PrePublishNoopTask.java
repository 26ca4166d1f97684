/*
 * A Runnable that does nothing when run; it only holds the activity reference.
 */
package com.albeno.yowo.activity;

class PrePublishNoopTask implements Runnable {
	final PrePublishActivity activity;

	PrePublishNoopTask(PrePublishActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// noop
	}

}

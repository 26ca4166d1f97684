package com.albeno.yowo.activity;

/**
 * Posted by doAutoPlay 500 ms after the list changed, so the rows are laid out before the
 * middle one is picked.
 */
class AutoPlayTask implements Runnable {

	final UserDetailActivity activity;

	AutoPlayTask(UserDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.autoPlay();
	}
}

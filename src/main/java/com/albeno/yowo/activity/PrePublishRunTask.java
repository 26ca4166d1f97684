/*
 * When run, closes the publish screen by passing the activity's isDraft flag to finishWithResult.
 */
package com.albeno.yowo.activity;

class PrePublishRunTask implements Runnable {
	final PrePublishActivity activity;

	PrePublishRunTask(PrePublishActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finishWithResult(activity.isDraft);
	}

}

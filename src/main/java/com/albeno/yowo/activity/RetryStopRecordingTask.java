package com.albeno.yowo.activity;

/**
 * Tries again to close the running segment; stopRecording posts another one while the GL recorder
 * is not ready yet.
 */
class RetryStopRecordingTask implements Runnable {
	final TakeVideoActivity activity;

	RetryStopRecordingTask(TakeVideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.stopRecording(true);
	}

}

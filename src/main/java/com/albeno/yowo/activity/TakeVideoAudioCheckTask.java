/*
 * Checks the microphone by briefly starting and stopping a 44.1 kHz stereo 16-bit recorder, then
 * shows the camera tip if the camera view has not opened.
 */
package com.albeno.yowo.activity;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

class TakeVideoAudioCheckTask implements Runnable {
	final TakeVideoActivity activity;

	TakeVideoAudioCheckTask(TakeVideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		int minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord ar = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
		try {
			ar.startRecording();
			ar.stop();
		} catch (IllegalStateException e) {
			// microphone unavailable
		} finally {
			// Released in finally, so the recorder is freed whether or not starting it succeeded.
			ar.release();
		}
		if (!activity.cameraView.isOpened()) {
			activity.showCameraTip();
		}
	}

}

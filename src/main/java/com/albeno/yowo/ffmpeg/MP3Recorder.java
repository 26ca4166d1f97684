package com.albeno.yowo.ffmpeg;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into one file per segment until stop. The frames are AAC in ADTS, which
 * stay playable when segment files are joined byte by byte (FileUtils.concatAudioFiles), play in
 * MediaPlayer and are muxed by FFMpegUtil.
 */
public class MP3Recorder {

	private final File file;
	private MediaRecorder recorder;

	public MP3Recorder(File file) {
		this.file = file;
	}

	public void start() throws IOException {
		file.getParentFile().mkdirs();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setAudioSamplingRate(44100);
		recorder.setAudioChannels(1);
		recorder.setAudioEncodingBitRate(64000);
		recorder.setOutputFile(file.getAbsolutePath());
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			recorder.release();
			recorder = null;
			throw e;
		}
	}

	public void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stop throws when no data was recorded; the file is then empty
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
	}
}

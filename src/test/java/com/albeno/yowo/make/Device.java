package com.albeno.yowo.make;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import android.media.AudioRecord;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.albeno.yowo.R;

/**
 * The device's recording hardware as Robolectric shadows, for @Config(shadows = ...): the microphone
 * and what the camera saw. Robolectric's own shadows keep the state; these give the files a device
 * would write.
 */
public final class Device {

	private Device() {
	}

	/** AudioRecord: Robolectric's shadow gives stereo an odd number of bytes per buffer; a device gives whole frames. */
	@Implements(AudioRecord.class)
	public static class Mic {
		@Implementation
		protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
			return 2 * channelCount * sampleRate / 10;
		}
	}

	/** MediaRecorder: what the microphone heard is silence, as AAC frames in ADTS, for as long as it ran. */
	@Implements(MediaRecorder.class)
	public static class Voice extends ShadowMediaRecorder {
		private static final byte[] SILENT_FRAME = {(byte) 0xFF, (byte) 0xF1, 0x50, 0x40, 0x01, 0x7F, (byte) 0xFC, 0x01, 0x40, 0x20, 0x07};
		private long startMs;

		@Override
		@Implementation
		protected void start() {
			super.start();
			startMs = System.currentTimeMillis();
		}

		@Override
		@Implementation
		protected void stop() {
			super.stop();
			long frames = (System.currentTimeMillis() - startMs) * 44100 / 1024 / 1000 + 1;
			try (OutputStream out = new FileOutputStream(getOutputPath())) {
				for (long i = 0; i < frames; i++) {
					out.write(SILENT_FRAME);
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** MediaMuxer: the file holds what the camera saw, the app's own 3 s clip (res/raw/video_guide). */
	@Implements(MediaMuxer.class)
	public static class CameraClip extends ShadowMediaMuxer {
		@Override
		@Implementation
		protected void __constructor__(String path, int format) throws IOException {
			super.__constructor__(path, format);
			try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.video_guide);
					OutputStream out = new FileOutputStream(path)) {
				in.transferTo(out);
			}
		}
	}

	/** MediaPlayer: Robolectric's shadow reports no picture size; the clips here are the camera's 64x64. */
	@Implements(MediaPlayer.class)
	public static class Player extends ShadowMediaPlayer {
		@Override
		@Implementation
		protected int getVideoWidth() {
			return 64;
		}

		@Override
		@Implementation
		protected int getVideoHeight() {
			return 64;
		}
	}
}

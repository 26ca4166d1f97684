package com.albeno.yowo.make;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.media.AudioRecord;

/**
 * The microphone: Robolectric's own AudioRecord shadow gives stereo 16-bit a minimum buffer of an
 * odd number of frames, which AudioRecord then refuses; a device gives whole frames.
 */
@Implements(AudioRecord.class)
public class MicShadow {

	@Implementation
	protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
		return 2 * channelCount * sampleRate / 10;
	}
}

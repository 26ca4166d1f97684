/*
 * Splits the video into 480x480 frame images in frameDir on a worker thread, then sends message
 * 1000 to the activity's handler. For actType 0 the whole video is split. Otherwise the cutRange
 * segment is first cut into a new temp mp4.
 */
package com.albeno.yowo.activity;

import com.albeno.common.util.IdGenerator;
import com.albeno.common.util.Logger;
import com.albeno.yowo.ffmpeg.FFMpegUtil;

class SplitFramesRunnable implements Runnable {

	final PreMakeActivity activity;

	SplitFramesRunnable(PreMakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.actType == 0) {
			activity.splitVideoIntoImages(activity.videoPath,
					480,
					480, activity.frameDir);
		} else {
			String intermediatePath = activity.tempDir
					+ IdGenerator.generateId() + ".mp4";
			Logger.logDebug("PreMakeActivity generateSnapFile first cut:"
					+ intermediatePath + ",videoPath=" + activity.videoPath);
			FFMpegUtil.splitVideo(activity.videoPath, intermediatePath,
					activity.cutRange);
			// videoPath now points at the cut file, so later activity code works on the segment,
			// not the source.
			activity.videoPath = intermediatePath;

			Logger.logDebug("PreMakeActivity generateSnapFile then split to images:"
					+ activity.videoPath);
			activity.splitVideoIntoImages(activity.videoPath,
					480,
					480, activity.frameDir);
		}
		activity.handler.sendEmptyMessage(1000);
	}
}

/*
 * Builds the final video off the UI thread. The selected music and recorded audio are muxed into a
 * fresh mp4 in the temp video directory. Progress is then completed, and publishing starts unless
 * the screen is locked.
 */
package com.albeno.yowo.activity;

import android.text.TextUtils;

import com.albeno.common.util.IdGenerator;
import com.albeno.yowo.ffmpeg.FFMpegUtil;
import com.albeno.yowo.util.StoragePaths;

import java.io.File;

class MuxVideoRunnable implements Runnable {

	final MakeVideoActivity activity;

	MuxVideoRunnable(MakeVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String videoPath = activity.makeView.getTmpVideoFile();
		String music = "", audio = "";
		if (activity.effectBox.isChecked()) {
			music = activity.musicPath;
		}
		if (activity.normalBox.isChecked()) {
			audio = activity.audioPath;
		}
		// With both boxes unchecked, the temporary video passes on unchanged and no muxing runs.
		if (!TextUtils.isEmpty(music) || !TextUtils.isEmpty(audio)) {
			String outputPath = StoragePaths.videoTmpDir + File.separator + IdGenerator.generateId() + ".mp4";
			FFMpegUtil.muxVideoAndAudio(videoPath, audio, music, outputPath);
			videoPath = outputPath;
		}
		
		activity.timeDialog.complete(100);
		if (activity.keyguardManager.inKeyguardRestrictedInputMode()) {
			activity.waitingCountdown = false;
			activity.hideTimeDialog();
		} else {								
			activity.publishLater(videoPath);
		}
	}
}

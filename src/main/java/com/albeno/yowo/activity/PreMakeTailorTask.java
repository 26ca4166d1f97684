/*
 * Cuts the selected time range and crop area out of the source video into a new file, then runs
 * detection on that file. On any exception it calls runOnUi and returns without sending a message.
 */
package com.albeno.yowo.activity;

import com.albeno.common.util.IdGenerator;
import com.albeno.common.util.Logger;
import com.albeno.yowo.ffmpeg.FFMpegUtil;

class PreMakeTailorTask implements Runnable {
	final PreMakeActivity activity;

	PreMakeTailorTask(PreMakeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		int[] datas = new int[activity.rects.size() * 5];
		int time = activity.rangeStart + (activity.rangeEnd - activity.rangeStart) / 2;
		int windowWidth = activity.getResources().getDisplayMetrics().widthPixels / 2;

		// same fixed detection rect for every frame
		for (int i = 0; i < datas.length / 5; i++) {
			datas[i * 5 + 0] = 340;
			datas[i * 5 + 1] = 340;
			datas[i * 5 + 2] = 740;
			datas[i * 5 + 3] = 740;
			// Every frame carries tag number 1.
			datas[i * 5 + 4] = 1;
		}

		// The field itself is extended, so each run appends a new generated id and ".mp4" to
		// whatever dstPath held before.
		activity.dstPath = activity.dstPath + IdGenerator.generateId() + ".mp4";
		try {
			Logger.logDebug("PreMakeActivity onNextBtnClick4Tailor videoPath=" + activity.videoPath + ",dstPath=" + activity.dstPath + "startTime=" + activity.rangeStart + "endTime=" + activity.rangeEnd);
			FFMpegUtil.splitVideo2(activity.videoPath, activity.dstPath, activity.rangeStart, activity.rangeEnd, activity.cropRange[0], activity.cropRange[1]);
			// Detection reads the file that the split just wrote, so it must come after the split.
			activity.detectAllFrame(activity.dstPath, datas);
		} catch (Exception e) {
			e.printStackTrace();
			// the splitting progress closes, and the screen stays
			activity.runOnUi();
			return;
		}
		// Message 1002 is sent only when splitting and detection succeeded.
		activity.handler.sendEmptyMessage(1002);
	}

}

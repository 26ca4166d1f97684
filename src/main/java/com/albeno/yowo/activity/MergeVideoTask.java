package com.albeno.yowo.activity;

import android.content.Intent;

import com.albeno.yowo.util.FileUtils;

/**
 * Joins the recorded segments (video and voice) on the thread pool, then opens PreMakeActivity in
 * tag mode with the joined files and the tags found while recording.
 */
class MergeVideoTask implements Runnable {
	final TakeVideoActivity activity;

	MergeVideoTask(TakeVideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		final String videoPath = FileUtils.mergeVideos(activity.videoPaths);
		String audio = FileUtils.concatAudioFiles(activity.audioPaths);
		final String audioPath = audio == null ? "" : audio;
		final int videoTime = (int) activity.recordBar.getProgress();
		activity.runOnUi();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent it = new Intent(activity, PreMakeActivity.class);
				it.putExtra("video_path", videoPath);
				it.putExtra("audio_path", audioPath);
				it.putExtra("tag_info_list", activity.tagInfoList);
				it.putExtra("interest_id", activity.interestId);
				it.putExtra("isEvent", activity.isEventMode);
				it.putExtra("video_time", videoTime);
				it.putExtra("width_height_rate", 1);
				it.putExtra("pre_act_type", 0);
				activity.startActivityForResult(it, 6004);
			}
		});
	}

}

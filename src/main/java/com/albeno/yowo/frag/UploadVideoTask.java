/*
 * Resubmits a media file for upload. It marks the file as uploading on disk, adds it to the
 * fragment's upload list and resets its retry count and state. It then sends message 20002 to the
 * fragment's handler and starts the upload, with an UploadStatusReporter receiving the status.
 */
package com.albeno.yowo.frag;

import android.os.Message;

import com.albeno.yowo.model.MediaFile;
import com.albeno.yowo.server.UploadStatusReporter;
import com.albeno.yowo.util.FileUtils;

/**
 * Uploads a failed item again, as VideoPublishTask does for a new one.
 */
class UploadVideoTask implements Runnable {

	final HomePagerFragment fragment;
	final MediaFile file;

	UploadVideoTask(HomePagerFragment fragment, MediaFile file) {
		this.fragment = fragment;
		this.file = file;
	}

	@Override
	public void run() {
		FileUtils.createUploadingFlag(file.filePath);
		fragment.uploadAdapter.addVideo(file);
		// Reset before message 20002 is sent, so the handler gets the file in its restarted state.
		file.retryCount = 1;
		file.uploadState = 0;
		Message msg = fragment.handler.obtainMessage(20002, file);
		fragment.handler.sendMessage(msg);
		UploadStatusReporter reporter = new UploadStatusReporter(file);
		fragment.getApp().getApiClient().uploadVideo(10000, file.title, file.extension, file.source, "1", file.filePath, file.tag, FileUtils.getTrackFilePath(file.filePath), reporter, "");
	}
}

package com.albeno.yowo.frag;

import android.os.Handler;
import android.os.Message;

import com.albeno.yowo.model.MediaFile;

/**
 * Upload rows of the home page. 20002 polls an upload (UploadStatusReporter writes its state into
 * the MediaFile) and redraws the rows while it runs; a finished upload becomes shareable and a
 * failed one goes back to the drafts, and either leaves the list 10 s later. 20006 removes the
 * row.
 */
class MessageHandler extends Handler {

	final HomePagerFragment fragment;

	MessageHandler(HomePagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		MediaFile file = (MediaFile) msg.obj;
		switch (msg.what) {
		case 20002:
			if (file.retryCount == 1) {
				sendMessageDelayed(obtainMessage(20002, file), 500);
			} else if (file.retryCount == 2) {
				file.retryCount = 4;
				fragment.saveToAlbum(file.filePath);
				if (fragment.isEvent) {
					fragment.activity.openPendingEvent();
				}
				sendMessageDelayed(obtainMessage(20006, file), 10000);
			} else if (file.retryCount == 3) {
				fragment.addUploadItem(file);
				sendMessageDelayed(obtainMessage(20006, file), 10000);
			}
			fragment.uploadAdapter.notifyDataSetChanged();
			break;
		case 20006:
			fragment.uploadList.remove(file);
			fragment.uploadAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}

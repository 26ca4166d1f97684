/*
 * Shows the first frame on the pre-make screen; PreMakeTagTask posts it with a 200 ms delay after
 * frame 0 is added. In mode 0 it puts the first snapshot in the draggable icon view and registers
 * the activity for drag release; otherwise it gives the first cropped image to the tailoring view
 * and shows that view.
 */
package com.albeno.yowo.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.albeno.common.util.BitmapUtil;
import com.albeno.yowo.util.ImageLoader;

class PreMakeFirstIconTask implements Runnable {
	final PreMakeTagTask tagTask;

	PreMakeFirstIconTask(PreMakeTagTask task) {
		super();
		this.tagTask = task;
	}

	@Override
	public void run() {
		if (tagTask.activity.actType == 0) {
			Bitmap bitmap = ImageLoader.getInstance().getBitmapOrDefault(tagTask.activity.imagePaths.get(0));
			tagTask.activity.iconIv.setImageBitmap(bitmap);
			tagTask.activity.iconIv.setVisibility(View.VISIBLE);
			tagTask.activity.iconIv.setOnDragReleaseListener(tagTask.activity);
		} else {
			tagTask.activity.tailorImageView.setSourceBitmap(tagTask.activity, BitmapUtil.loadBitmap(tagTask.activity.tailorPaths.get(0)));
			tagTask.activity.tailorView.setVisibility(View.VISIBLE);
		}
	}

}

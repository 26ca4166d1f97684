/*
 * Sets the current frame's rectangle to all zeros and pushes it into the icon view.
 */
package com.albeno.yowo.activity;

class PreMakeResetRectTask implements Runnable {
	final PreMakeActivity activity;

	PreMakeResetRectTask(PreMakeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// The Rect held in rects is changed in place, so anything that reads rects later, such as
		// the detection task, sees an empty rect for this frame.
		activity.rects.get(activity.currentIndex).left = 0;
		activity.rects.get(activity.currentIndex).top = 0;
		activity.rects.get(activity.currentIndex).right = 0;
		activity.rects.get(activity.currentIndex).bottom = 0;
		activity.iconIv.setRect(activity.rects.get(activity.currentIndex).left,
				activity.rects.get(activity.currentIndex).top, activity.rects.get(activity.currentIndex).right,
				activity.rects.get(activity.currentIndex).bottom);
	}

}

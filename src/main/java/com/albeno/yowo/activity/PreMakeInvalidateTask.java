/*
 * Copies the current frame's rectangle from the activity's rect list into the icon view and
 * redraws it; currentIndex must be a valid index into rects.
 */
package com.albeno.yowo.activity;

class PreMakeInvalidateTask implements Runnable {
	final PreMakeActivity activity;

	PreMakeInvalidateTask(PreMakeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.iconIv.setRect(activity.rects.get(activity.currentIndex).left, activity.rects
				.get(activity.currentIndex).top, activity.rects.get(activity.currentIndex).right,
				activity.rects.get(activity.currentIndex).bottom);
		activity.iconIv.invalidate();
	}

}

/*
 * Packs each frame's rectangle and the number of the tag that covers that frame into a flat array,
 * runs detection over the video, then sends message 1001 to the activity's handler.
 */
package com.albeno.yowo.activity;

class PreMakeDetectTask implements Runnable {
	final PreMakeActivity activity;

	PreMakeDetectTask(PreMakeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// Five ints per rect: left, top, right, bottom, tag number.
		int[] datas = new int[activity.rects.size() * 5];
		int countIndex = activity.tagList.get(0).index;
		int imageIndex = -1;
		for (int i = 0; i < datas.length / 5; i++) {
			// Example: tags at indexes 0 and 4 with imageCount 10 give frames 0-3 the number 1 and
			// frames 4-9 the number 2; tagList must not be empty.
			if (i >= countIndex) {
				imageIndex++;
				if (imageIndex + 1 < activity.tagList.size()) {
					countIndex = activity.tagList.get(imageIndex + 1).index;
				} else {
					countIndex = activity.imageCount;
				}
			}
			
			datas[i * 5 + 0] = activity.rects.get(i).left;
			datas[i * 5 + 1] = activity.rects.get(i).top;
			datas[i * 5 + 2] = activity.rects.get(i).right;
			datas[i * 5 + 3] = activity.rects.get(i).bottom;
			datas[i * 5 + 4] = imageIndex + 1;
		}
		activity.detectAllFrame(activity.videoPath, datas);
		activity.handler.sendEmptyMessage(1001);
	}

}

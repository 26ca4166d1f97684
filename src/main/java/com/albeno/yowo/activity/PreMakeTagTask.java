/*
 * Adds one extracted frame to the pre-make screen; each run handles the frame at its given
 * position. It appends the frame's path, refreshes the snapshot strip and schedules the first-icon
 * display for frame 0. The run for the last frame finishes setup: in mode 0 it turns tags passed
 * in the intent into per-frame rectangles, starts tracking at each of them and asks for the first
 * tag's name, then refreshes the icons and the guide tips.
 */
package com.albeno.yowo.activity;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.albeno.common.util.Logger;
import com.albeno.yowo.model.TagInfo;
import com.albeno.yowo.util.ImageLoader;

import java.util.ArrayList;

class PreMakeTagTask implements Runnable {
	final PreMakeActivity activity;
	final String imagePath;
	final String tagName;
	final int index;

	PreMakeTagTask(PreMakeActivity activity, String imagePath, String tagName, int index) {
		this.activity = activity;
		this.imagePath = imagePath;
		this.tagName = tagName;
		this.index = index;
	}

	@Override
	public void run() {
		// Mode 0 lists the image path itself; other modes list the tag name and keep the image
		// path in tailorPaths.
		if (activity.actType == 0) {
			activity.imagePaths.add(imagePath);
		} else {
			activity.imagePaths.add(tagName);
			activity.tailorPaths.add(imagePath);
			// get(index) expects the frames to arrive in order, so that the list position equals
			// index.
			ImageLoader.getInstance().preload(activity.tailorPaths.get(index), index);
		}
		activity.snapAdapter.notifyDataSetChanged();
		if (index == 0) {
			activity.handler.postDelayed(new PreMakeFirstIconTask(this), 200);
		} else if (index == activity.imageCount - 1) {
			if (activity.actType == 0) {
				@SuppressWarnings("unchecked")
				ArrayList<TagInfo> tagInfoList = (ArrayList<TagInfo>) activity.getIntent().getSerializableExtra(
						"tag_info_list");
				if (null != tagInfoList && tagInfoList.size() > 0) {
					activity.tagList.addAll(tagInfoList);
					Logger.logError("size:" + activity.tagList.size());
					for (TagInfo tagInfo : activity.tagList) {
						tagInfo.name = "";
						// x maps the tag's progress onto the screen width with integer math: width
						// 1080, progress 3000 and duration 10000 give x = 324.
						tagInfo.x = activity.getResources().getDisplayMetrics().widthPixels * tagInfo.progress
								/ activity.videoDuration;
						// colorIndex goes up once per tag, so colors cycle through tagColors.
						tagInfo.color = activity.tagColors[activity.colorIndex % activity.tagColors.length];
						// Picks one of ten frame slots: 324 * 10 / 1080 = 3. The clamp keeps the
						// index within 0..imageCount-1.
						tagInfo.index = tagInfo.x * 10 / activity.getResources().getDisplayMetrics().widthPixels;
						if (tagInfo.index < 0) {
							tagInfo.index = 0 ;
						} else if (tagInfo.index >= activity.imageCount) {
							tagInfo.index = activity.imageCount - 1;
						}
						tagInfo.imagePath = activity.imagePaths.get(tagInfo.index);
						activity.colorIndex++;
						activity.rects.get(tagInfo.index).left = tagInfo.left;
						activity.rects.get(tagInfo.index).top = tagInfo.top;
						activity.rects.get(tagInfo.index).right = tagInfo.right;
						activity.rects.get(tagInfo.index).bottom = tagInfo.bottom;
						activity.currentIndex = 0;
						Logger.logDebug("imageIndex:" + tagInfo.index);
						// Tracking starts from the frame whose rect was just set from this tag.
						activity.detectTrackAt(tagInfo.index);
					}

					// After all tags are mapped, naming starts with the first tag, and the icon
					// view shows frame 0's rect.
					TagInfo tagInfo = activity.tagList.get(0);
					Rect rect = new Rect(tagInfo.left, tagInfo.top, tagInfo.right, tagInfo.bottom);
					activity.startInputName(tagInfo.imagePath, rect, "", true);
					activity.currentIndex = 0;
					activity.iconIv.setRect(activity.rects.get(activity.currentIndex).left,
							activity.rects.get(activity.currentIndex).top,
							activity.rects.get(activity.currentIndex).right,
							activity.rects.get(activity.currentIndex).bottom);
				}

				activity.updateIcons();
				// When tips are on, the guide images appear, their background animation starts,
				// and resetFlag is called with the tips key.
				if (activity.showTips) {
					activity.ivGuideTitle.setVisibility(View.VISIBLE);
					activity.ivGuideContent.setVisibility(View.VISIBLE);
					((AnimationDrawable) activity.ivGuideContent.getBackground()).start();
					activity.resetFlag("tips_show_select");
				}
			} else {
				activity.updateIcons();
			}
		}
	}

}

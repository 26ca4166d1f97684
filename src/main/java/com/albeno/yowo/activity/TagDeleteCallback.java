/*
 * On confirmation, deletes one tag: clearRects is called for the tag's frame index, the icon view
 * gets the current frame's rect, the tag is removed from the list and the icons are updated.
 * Cancelling does nothing.
 */
package com.albeno.yowo.activity;

import com.albeno.yowo.frag.dlg.ConfirmListener;
import com.albeno.yowo.model.TagInfo;

class TagDeleteCallback implements ConfirmListener {
	final PreMakeActivity activity;
	final TagInfo tag;

	TagDeleteCallback(PreMakeActivity activity, TagInfo tag) {
		super();
		this.activity = activity;
		this.tag = tag;
	}

	@Override
	public void onConfirm() {
		activity.seekBar.invalidate();
		activity.clearRects(tag.index);
		activity.iconIv.setRect(activity.rects.get(activity.currentIndex).left, activity.rects
				.get(activity.currentIndex).top, activity.rects.get(activity.currentIndex).right,
				activity.rects.get(activity.currentIndex).bottom);
		activity.tagAdapter.notifyDataSetChanged();
		activity.tagList.remove(tag);
		activity.updateIcons();
	}

	@Override
	public void onCancel() {
	}

}

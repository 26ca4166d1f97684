/*
 * Backs the tag list on the pre-make screen with one row per TagInfo in the activity's tagList.
 * Each row shows the tag's color, frame icon and name, and the activity handles clicks on both the
 * row and its delete icon.
 */
package com.albeno.yowo.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.yowo.R;
import com.albeno.yowo.model.TagInfo;
import com.albeno.yowo.util.ImageLoader;
import com.albeno.yowo.widget.CircleTextView;

class TagAdapter extends BaseAdapter {
	final PreMakeActivity activity;

	TagAdapter(PreMakeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null tagList yields an empty list.
		return activity.tagList != null ? activity.tagList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return activity.tagList != null ? activity.tagList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TagViewHolder holder;
		TagInfo tag = activity.tagList.get(position);
		if (view == null) {
			holder = new TagViewHolder(activity);
			view = activity.getLayoutInflater().inflate(R.layout.item_pre_make_tag, null);
			// Every row gets the layout resource id as its view id, so the shared click listener
			// sees one known id for row clicks.
			view.setId(R.layout.item_pre_make_tag);
			holder.colorView = (CircleTextView) view.findViewById(R.id.iv_pre_make_tag_color);
			holder.icon = (ImageView) view.findViewById(R.id.iv_pre_make_tag_icon);
			holder.deleteIcon = (ImageView) view.findViewById(R.id.iv_pre_make_tag_delete);
			holder.nameView = (TextView) view.findViewById(R.id.iv_pre_make_tag_name);
			view.setTag(holder);
		} else {
			holder = (TagViewHolder) view.getTag();
		}
		// Position is set again on every bind because recycled rows change place; the delete
		// icon's tag holds the same position for the click handler.
		holder.position = position;
		holder.colorView.setBackgroundColor(tag.color);
		holder.icon.setImageBitmap(ImageLoader.getInstance().getBitmapOrDefault(tag.imagePath));
		holder.nameView.setText(tag.name);
		holder.deleteIcon.setTag(Integer.valueOf(position));
		holder.deleteIcon.setOnClickListener(activity);
		view.setOnClickListener(activity);
		return view;
	}

}

/*
 * Lists the activity's cached name entries, one text row each. It reads tagList live, so the rows
 * change once the adapter is notified. A null list counts as empty.
 */
package com.albeno.yowo.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albeno.yowo.R;
import com.albeno.yowo.model.CacheEntry;

class NameListAdapter extends BaseAdapter {

	final InputNameActivity activity;

	NameListAdapter(InputNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		CacheEntry entry = activity.tagList.get(position);
		
		NameViewHolder holder;
		View view;
		
		// Rows are recycled. A new row is inflated, with its holder stored as the tag, only when
		// no convertView is given; otherwise the stored holder is reused.
		if (convertView == null) {
			holder = new NameViewHolder(activity);
			view = activity.getLayoutInflater().inflate(R.layout.item_input_name_tag, null);
			holder.nameText = (TextView) view.findViewById(R.id.tv_input_name_tag);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (NameViewHolder) view.getTag();
		}

		holder.position = position;

		holder.nameText.setText(entry.value);

		return view;
	}

}

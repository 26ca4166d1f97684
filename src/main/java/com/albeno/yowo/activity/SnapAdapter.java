/*
 * Feeds the frame snapshot strip with one cell per entry in the activity's imagePaths. Each cell
 * is a tenth of the screen width wide and is loaded through ImageLoader.
 */
package com.albeno.yowo.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albeno.common.util.DensityUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.util.ImageLoader;

class SnapAdapter extends BaseAdapter {
	final PreMakeActivity activity;

	SnapAdapter(PreMakeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null imagePaths list yields zero items.
		return activity.imagePaths != null ? activity.imagePaths.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return activity.imagePaths != null ? activity.imagePaths.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SnapViewHolder holder;
		if (view == null) {
			// A new cell is built only when no recycled view is offered; its holder is kept in the
			// view's tag for reuse.
			holder = new SnapViewHolder(activity);
			view = activity.getLayoutInflater().inflate(R.layout.item_pre_make_snap, null);
			holder.icon = (ImageView) view.findViewById(R.id.iv_pre_make_snap_item);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
			// Example: width 1080 and 4 dp = 12 px at density 3 give (1080 - 12) / 10 = 106 px per
			// cell.
			params.width = (activity.getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(4.0F)) / 10;
			holder.icon.setLayoutParams(params);
			view.setTag(holder);
		} else {
			holder = (SnapViewHolder) view.getTag();
		}
		// The icon is tagged with its current position and hidden before the display is requested,
		// so a recycled cell does not show its previous frame while the new one is requested.
		holder.icon.setTag(Integer.valueOf(position));
		holder.icon.setVisibility(View.INVISIBLE);
		ImageLoader.getInstance().display(0, holder.icon, activity.imagePaths.get(position), position);
		return view;
	}

}

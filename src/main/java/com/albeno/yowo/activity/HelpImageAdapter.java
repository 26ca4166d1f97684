package com.albeno.yowo.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.albeno.yowo.R;

/**
 * Pages of the camera help cover-flow, one image each; the dot row of the layout has one dot per
 * page.
 */
@SuppressWarnings("deprecation")
class HelpImageAdapter extends BaseAdapter {
	private static final int[] PAGES = {R.drawable.help_page_1, R.drawable.help_page_2,
			R.drawable.help_page_3, R.drawable.help_page_4};

	final TakeVideoActivity activity;

	HelpImageAdapter(TakeVideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	@Override
	public Object getItem(int position) {
		return PAGES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ImageView image = view instanceof ImageView ? (ImageView) view : new ImageView(activity);
		// Pages are square, three quarters of the pager's height.
		int side = parent.getHeight() > 0 ? parent.getHeight() * 3 / 4 : activity.getResources().getDisplayMetrics().widthPixels * 3 / 4;
		image.setLayoutParams(new Gallery.LayoutParams(side, side));
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageResource(PAGES[position]);
		return image;
	}

}

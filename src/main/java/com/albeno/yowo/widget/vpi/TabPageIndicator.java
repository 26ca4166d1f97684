/*
 * Builds a horizontally scrolling row of text tabs, one per page of the pager's adapter, titled by
 * getPageTitle. setViewPager makes this view the pager's only page listener, and each pager event
 * is forwarded to the listener given through setOnPageChangeListener. A page selection highlights
 * its tab and scrolls it to the centre. A tap on a tab only moves the pager; the highlight then
 * follows through onPageSelected.
 */
package com.albeno.yowo.widget.vpi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page title of the pager's adapter. Tapping a tab moves the pager there; the
 * selected tab is highlighted and page events are passed on to the listener set here.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int COLOR_NORMAL = Color.parseColor("#99FFFFFF");
	private static final int COLOR_SELECTED = Color.WHITE;

	/**
	 * This is the scroll view's single child; setCurrentItem casts every child of it to TextView,
	 * so it must hold only the tabs.
	 */
	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int selectedIndex;
	private int tabMargin;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		tabLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		// Passing the same pager again returns early, so the tabs are not rebuilt.
		if (viewPager == view) {
			return;
		}
		viewPager = view;
		// This replaces any listener already on the pager; other code that wants page events must
		// register through setOnPageChangeListener on this view, which forwards them.
		viewPager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Space in pixels on each side of a tab.
	 */
	public void setTabMargin(int margin) {
		tabMargin = margin;
		// The margin is applied to the tabs that already exist, and it is also kept for the tabs
		// that notifyDataSetChanged builds later.
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLayout.getChildAt(i).getLayoutParams();
			lp.leftMargin = margin;
			lp.rightMargin = margin;
		}
		requestLayout();
	}

	/**
	 * Rebuilds the tabs from the adapter's titles.
	 */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		// viewPager is used without a null check here, so setViewPager must have been called
		// before this method.
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			// A null title gives an empty but still tappable tab.
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					getResources().getDisplayMetrics());
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new TabClickListener(i));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp.leftMargin = tabMargin;
			lp.rightMargin = tabMargin;
			tabLayout.addView(tab, lp);
		}
		// The selection is applied again because the rebuilt tabs all start unhighlighted.
		setCurrentItem(viewPager.getCurrentItem());
	}

	public void setCurrentItem(int item) {
		// The pager is only moved when its item differs, so a call coming from onPageSelected does
		// not set the pager again.
		if (viewPager != null && viewPager.getCurrentItem() != item) {
			viewPager.setCurrentItem(item);
		}
		selectedIndex = item;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			boolean selected = i == item;
			tab.setSelected(selected);
			tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
			if (selected) {
				// This scroll centres the tab: for a tab at left 300 with width 100 in a 400 px
				// view, it scrolls to 300 - 150 = 150.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	public int getCurrentItem() {
		return selectedIndex;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	private class TabClickListener implements View.OnClickListener {
		private final int index;

		TabClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// The tab is not highlighted here; that happens when the pager reports the new page
			// back through onPageSelected.
			viewPager.setCurrentItem(index);
		}
	}
}

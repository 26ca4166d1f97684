/*
 * Draws a horizontally centred row of small dots and fills the dot whose index is the current page
 * modulo the dot count. The dot count comes from setImageViews, not from the pager's adapter.
 * setViewPager registers this view as the pager's page listener, so onPageSelected updates
 * currentPage and triggers a redraw, as setCurrentItem also does.
 */
package com.albeno.yowo.widget.vpi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.albeno.yowo.widget.XCRoundAndOvalImageView;

/**
 * A row of dots, one per banner image; the dot of the current page (modulo the image count, for
 * pagers that loop) is filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private int count;
	private int currentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3 dp, so a density of 2 gives 6 px; onDraw and onMeasure both space dots 4
		// radii apart, which is 24 px here.
		radius = 3 * getResources().getDisplayMetrics().density;
		fillPaint.setColor(Color.WHITE);
		pagePaint.setColor(Color.parseColor("#66FFFFFF"));
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		invalidate();
	}

	/**
	 * The dot count is the number of images, since a looping adapter reports a huge count.
	 */
	public void setImageViews(XCRoundAndOvalImageView[] imageViews) {
		count = imageViews == null ? 0 : imageViews.length;
		invalidate();
	}

	public void setCurrentItem(int item) {
		if (viewPager != null) {
			viewPager.setCurrentItem(item);
		}
		currentPage = item;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (count == 0) {
			return;
		}
		float step = radius * 4;
		// This is the centre of the first dot, so the row as a whole is centred: with width 200, 3
		// dots and a 24 px step, it is (200 - 48) / 2 = 76, putting the dots at 76, 100 and 124.
		float left = (getWidth() - step * (count - 1)) / 2f;
		float cy = getHeight() / 2f;
		// The modulo maps a looping pager's large position onto a dot: position 7 with 3 dots
		// fills dot 1.
		int active = currentPage % count;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, radius, i == active ? fillPaint : pagePaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// One 4-radius step is reserved per dot, so 3 dots of radius 6 need 72 px plus padding;
		// resolveSize lets an exact or smaller parent spec override these sizes.
		int width = (int) (count * radius * 4 + getPaddingLeft() + getPaddingRight());
		int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

package com.albeno.yowo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a circle (type 0) or to a rectangle with rounded corners (type 1).
 */
public class XCRoundAndOvalImageView extends ImageView {

	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	private int type = TYPE_CIRCLE;
	private int roundRadius = 10;
	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();

	public XCRoundAndOvalImageView(Context context) {
		super(context);
	}

	public XCRoundAndOvalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XCRoundAndOvalImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	public void setRoundRadius(int roundRadius) {
		this.roundRadius = roundRadius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		if (type == TYPE_ROUND) {
			clipPath.addRoundRect(bounds, roundRadius, roundRadius, Path.Direction.CW);
		} else {
			float radius = Math.min(getWidth(), getHeight()) / 2f;
			clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}

/*
 * Draws an image and then shades the area around a rectangle with four translucent black bands.
 */
package com.albeno.yowo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a frame and shades everything outside the tag box, in view pixels. A null or empty rect
 * shades nothing.
 */
public class DrawableImagView extends ImageView {

	private Rect shadowRect;
	private final Paint shadowPaint = new Paint();

	public DrawableImagView(Context context) {
		super(context);
		init();
	}

	public DrawableImagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		shadowPaint.setStyle(Paint.Style.FILL);
		// Translucent black with alpha 0x99, so the frame still shows through.
		shadowPaint.setColor(0x99000000);
	}

	public void setShadowRect(Rect rect) {
		// Keeps the caller's Rect rather than a copy, so later changes to it show on the next
		// redraw.
		shadowRect = rect;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (shadowRect != null && !shadowRect.isEmpty()) {
			int w = getWidth();
			int h = getHeight();
			Rect r = shadowRect;
			// The top and bottom bands span the full width, and the side bands cover only the
			// box's rows, so no area is shaded twice.
			canvas.drawRect(0, 0, w, r.top, shadowPaint);
			canvas.drawRect(0, r.bottom, w, h, shadowPaint);
			canvas.drawRect(0, r.top, r.left, r.bottom, shadowPaint);
			canvas.drawRect(r.right, r.top, w, r.bottom, shadowPaint);
		}
	}
}

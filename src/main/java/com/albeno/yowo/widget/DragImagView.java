/*
 * Draws a yellow outline box over an image stretched to fill the view, and turns touches into box
 * moves or box placement. onTouchEvent keeps the gesture state in dragging, moved, lastX and lastY
 * between events, and onDraw paints rect after the image.
 */
package com.albeno.yowo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a frame with the tag box over it, in view pixels. Dragging the box moves it and reports
 * onDragRelease(true); a tap without a drag (placing the box there when it has none) reports
 * onDragRelease(false), which asks for the tag's name. An empty rect means no box.
 */
public class DragImagView extends ImageView {

	public interface OnDragReleaseListener {
		void onDragRelease(boolean isValid);
	}

	private final Rect rect = new Rect();
	private final Paint boxPaint = new Paint();
	private OnDragReleaseListener listener;
	private boolean dragging;
	private boolean moved;
	private int lastX;
	private int lastY;

	public DragImagView(Context context) {
		super(context);
		init();
	}

	public DragImagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ScaleType.FIT_XY);
		boxPaint.setStyle(Paint.Style.STROKE);
		boxPaint.setStrokeWidth(4);
		boxPaint.setColor(Color.YELLOW);
	}

	public void setOnDragReleaseListener(OnDragReleaseListener listener) {
		this.listener = listener;
	}

	public void setRect(int left, int top, int right, int bottom) {
		rect.set(left, top, right, bottom);
		invalidate();
	}

	/** A copy of the box. */
	public Rect getDrawRect() {
		return new Rect(rect);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!rect.isEmpty()) {
			canvas.drawRect(rect, boxPaint);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag can start only when the touch lands inside an existing box.
			dragging = !rect.isEmpty() && rect.contains(x, y);
			moved = false;
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// The first step must exceed 10 px as |dx| + |dy|. It is measured from the down point,
			// because lastX and lastY change only when the box moves. After that, every move is
			// followed.
			if (dragging && (moved || Math.abs(x - lastX) + Math.abs(y - lastY) > 10)) {
				// Clamps the step so the box stays inside the view: with rect.left at 5 and a 20
				// px step to the left, dx becomes -5.
				int dx = Math.max(-rect.left, Math.min(x - lastX, getWidth() - rect.right));
				int dy = Math.max(-rect.top, Math.min(y - lastY, getHeight() - rect.bottom));
				rect.offset(dx, dy);
				moved = true;
				lastX = x;
				lastY = y;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap inside the box leaves the box as it is.
			if (!moved && !rect.contains(x, y)) {
				// The box side is a quarter of the width, and that size is used for the height
				// too. An 800 px view gives half = 100, and a tap at x 50 gives cx 101, so the
				// left edge is 1.
				int half = getWidth() / 8;
				int cx = Math.max(half + 1, Math.min(x, getWidth() - half));
				int cy = Math.max(half + 1, Math.min(y, getHeight() - half));
				rect.set(cx - half, cy - half, cx + half, cy + half);
				invalidate();
			}
			if (listener != null) {
				listener.onDragRelease(moved);
			}
			dragging = false;
			moved = false;
			break;
		default:
			// Cancel and other actions reset the gesture without calling the listener.
			dragging = false;
			moved = false;
			break;
		}
		return true;
	}
}

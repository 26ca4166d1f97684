package com.albeno.yowo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a frame fitted into the view with a square crop window over it. The window slides along the
 * frame's longer side; when the finger lifts the listener is told.
 */
public class TailorImageView extends View {

	public interface OnTailorPointListener {
		void onTailorPointChanged();
	}

	private Bitmap bitmap;
	private OnTailorPointListener listener;
	/** Offset of the window from the frame's left or top edge, in view pixels. */
	private float offset = 0;
	private float lastPos;
	private final RectF imageRect = new RectF();
	private final Paint maskPaint = new Paint();
	private final Paint framePaint = new Paint();

	public TailorImageView(Context context) {
		super(context);
		maskPaint.setColor(Color.BLACK);
		maskPaint.setAlpha(128);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(4);
		framePaint.setColor(Color.WHITE);
	}

	public void setTailorPointListener(OnTailorPointListener listener) {
		this.listener = listener;
	}

	public void setSourceBitmap(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	/** The crop window in view pixels. */
	public Rect getDrawRect() {
		layoutImage();
		float side = Math.min(imageRect.width(), imageRect.height());
		boolean wide = imageRect.width() > imageRect.height();
		float left = imageRect.left + (wide ? offset : 0);
		float top = imageRect.top + (wide ? 0 : offset);
		return new Rect((int) left, (int) top, (int) (left + side), (int) (top + side));
	}

	/** The window's offset {x, y} in the frame's own pixels. */
	public int[] getCropOffset() {
		layoutImage();
		if (bitmap == null || imageRect.width() <= 0) {
			return new int[2];
		}
		float scale = bitmap.getWidth() / imageRect.width();
		boolean wide = imageRect.width() > imageRect.height();
		return new int[]{wide ? (int) (offset * scale) : 0, wide ? 0 : (int) (offset * scale)};
	}

	private void layoutImage() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			imageRect.set(0, 0, getWidth(), getHeight());
			return;
		}
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		offset = Math.max(0, Math.min(offset, Math.abs(w - h)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		layoutImage();
		canvas.drawBitmap(bitmap, null, imageRect, null);
		Rect window = getDrawRect();
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, window.top, maskPaint);
		canvas.drawRect(imageRect.left, window.bottom, imageRect.right, imageRect.bottom, maskPaint);
		canvas.drawRect(imageRect.left, window.top, window.left, window.bottom, maskPaint);
		canvas.drawRect(window.right, window.top, imageRect.right, window.bottom, maskPaint);
		canvas.drawRect(window, framePaint);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || bitmap == null) {
			return false;
		}
		boolean wide = imageRect.width() > imageRect.height();
		float pos = wide ? event.getX() : event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastPos = pos;
			break;
		case MotionEvent.ACTION_MOVE:
			offset += pos - lastPos;
			lastPos = pos;
			layoutImage();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				listener.onTailorPointChanged();
			}
			break;
		}
		return true;
	}
}

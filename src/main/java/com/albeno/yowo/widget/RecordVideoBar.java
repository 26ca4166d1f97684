package com.albeno.yowo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Recording time bar of the camera screen: the whole width is MAX_LENGTH ms. Finished segments are
 * drawn with a gap between them, the one being recorded follows the progress, and a mark shows
 * MIN_LENGTH. The last segment turns red once selected for deletion.
 */
public class RecordVideoBar extends View {

	public static final int MAX_LENGTH = 10000;
	public static final int MIN_LENGTH = 3000;

	/** End of each finished segment, in ms from the start. */
	private final List<Long> segmentEnds = new ArrayList<Long>();
	private long progress = 0;
	private boolean lastSelected = false;

	private final Paint backPaint = new Paint();
	private final Paint segmentPaint = new Paint();
	private final Paint selectedPaint = new Paint();
	private final Paint gapPaint = new Paint();

	public RecordVideoBar(Context context) {
		super(context);
		init();
	}

	public RecordVideoBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		backPaint.setColor(0xff333333);
		segmentPaint.setColor(0xff00c853);
		selectedPaint.setColor(Color.RED);
		gapPaint.setColor(Color.WHITE);
	}

	/** Progress of the segment being recorded, as total ms. */
	public void setProgress(int ms) {
		progress = Math.min(ms, MAX_LENGTH);
		lastSelected = false;
		invalidate();
	}

	/** Total length of the finished segments (and of the running one until it is added). */
	public long getProgress() {
		return progress;
	}

	/** The running segment ends here; addSegment then closes it. */
	public void stopProgress() {
		invalidate();
	}

	/** Closes a segment ending at endMs. */
	public void addSegment(long endMs) {
		segmentEnds.add(endMs);
		progress = Math.min(endMs, MAX_LENGTH);
		invalidate();
	}

	public void selectLastSegment() {
		lastSelected = !segmentEnds.isEmpty();
		invalidate();
	}

	public void deleteLastSegment() {
		if (!segmentEnds.isEmpty()) {
			segmentEnds.remove(segmentEnds.size() - 1);
		}
		progress = segmentEnds.isEmpty() ? 0 : segmentEnds.get(segmentEnds.size() - 1);
		lastSelected = false;
		invalidate();
	}

	public boolean isUnderMinLength() {
		return progress < MIN_LENGTH;
	}

	public boolean isFull() {
		return progress >= MAX_LENGTH;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		canvas.drawRect(0, 0, w, h, backPaint);
		long start = 0;
		for (int i = 0; i < segmentEnds.size(); i++) {
			long end = segmentEnds.get(i);
			boolean selected = lastSelected && i == segmentEnds.size() - 1;
			canvas.drawRect(x(start, w), 0, x(end, w), h, selected ? selectedPaint : segmentPaint);
			canvas.drawRect(x(end, w) - 2, 0, x(end, w), h, gapPaint);
			start = end;
		}
		if (progress > start) {
			canvas.drawRect(x(start, w), 0, x(progress, w), h, segmentPaint);
		}
		canvas.drawRect(x(MIN_LENGTH, w), 0, x(MIN_LENGTH, w) + 2, h, gapPaint);
	}

	private float x(long ms, int width) {
		return (float) width * Math.min(ms, MAX_LENGTH) / MAX_LENGTH;
	}
}

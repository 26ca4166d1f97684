package com.albeno.yowo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its text over a filled circle. The circle's colour is set through
 * setBackgroundColor.
 */
public class CircleTextView extends TextView {
	public Paint paint;
	//默认写法
	{
		if (!isInEditMode()) {
			initPaint();
		}
	}
	
	public CircleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CircleTextView(Context context) {
		super(context);
	}
	
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (!isInEditMode()) {
			// The circle is drawn before the text. Its radius is half the width, so a view wider
			// than it is tall clips the circle at top and bottom.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
		}
		
		super.onDraw(canvas);
	}

	@Override
	public void setBackgroundColor(int color) {
		// Changes only the circle colour; the view's real background is left as it is.
		paint.setColor(color);
		invalidate();
	}
}

package com.albeno.yowo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * RadioButton that draws its button drawable centred horizontally at the top instead of at the
 * left edge, so a bottom-bar tab shows its icon above the text.
 */
public class RadioButtonCenter extends RadioButton {
	// No initialiser: the super constructor sets it through setButtonDrawable.
	private Drawable centerDrawable;

	public RadioButtonCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setButtonDrawable(Drawable d) {
		centerDrawable = d;
		if (d != null) {
			d.setCallback(this);
			d.setState(getDrawableState());
		}
		super.setButtonDrawable((Drawable) null);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (centerDrawable != null) {
			centerDrawable.setState(getDrawableState());
			invalidate();
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return super.verifyDrawable(who) || who == centerDrawable;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (centerDrawable != null) {
			int w = centerDrawable.getIntrinsicWidth();
			int h = centerDrawable.getIntrinsicHeight();
			int left = (getWidth() - w) / 2;
			int top = getPaddingTop();
			centerDrawable.setBounds(left, top, left + w, top + h);
			centerDrawable.draw(canvas);
		}
	}
}

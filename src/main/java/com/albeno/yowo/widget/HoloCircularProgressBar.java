/*
 * Draws a circular progress ring: an arc for the part still left, a progress arc running clockwise
 * from twelve o'clock, an optional marker tick at markerProgress, and small thumb dots. onMeasure
 * picks a square size, the ring radius and gravity offsets. onDraw then translates to that centre
 * and draws relative to it. Color and width setters rebuild the paints because those values are
 * baked into each Paint. The initializing flag stops setters from invalidating while the
 * constructor applies XML attributes. Progress, colors and flags survive recreation through a
 * Bundle.
 */
package com.albeno.yowo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.albeno.common.util.DensityUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.Styleable;

public class HoloCircularProgressBar extends View
{
	private final RectF 	arcBounds 				= new RectF();
	private final RectF 	thumbBounds 			= new RectF();
	private Paint 			markerPaint;
	private Paint 			progressPaint;
	private Paint 			progressThinPaint;
	private Paint 			backgroundPaint 		= new Paint();
	private Paint 			thumbPaint 				= new Paint();
	private float 			centerX;
	private float 			centerY;
	private float 			markerX;
	private float 			markerY;
	private int 			backgroundColor;
	private int 			progressColor;
	private int 			thumbSize 				= 20;
	private int 			strokeWidth 			= 10;
	private int 			gravity					= Gravity.CENTER;
	private int 			gravityOffsetX			= 0;
	private int 			gravityOffsetY			= 0;
	private boolean 		thumbEnabled 			= true;
	private boolean 		initializing 			= true;
	private boolean 		markerEnabled 			= false;
	private boolean 		progressWrapped 		= false;
	private float 			markerProgress 			= 0.0F;
	private float 			progress 				= 0.3F;
	private float 			radius;

	public HoloCircularProgressBar(Context context) 
	{
		this(context, null);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, R.attr.circularProgressBarStyle);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs, int defaultStyle) 
	{
		super(context, attrs, defaultStyle);
		if (isInEditMode()) return;
		
		// Attributes are read by index, so these indexes must match the order in
		// Styleable.HoloCircularProgressBar.
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				Styleable.HoloCircularProgressBar, defaultStyle, 0);

		if (attributes != null)
		{
			try 
			{
				setProgressColor(attributes.getColor(4, Color.WHITE));
				setProgressBackgroundColor(attributes.getColor(5, 0x00000000));
				setProgress(attributes.getFloat(2, 0.0F));
				setMarkerProgress(attributes.getFloat(3, 0.0F));
				setWheelSize((int) attributes.getDimension(1, DensityUtil.dpToPx(6F)));
				setThumbEnabled(attributes.getBoolean(6, true));
				// Read after setMarkerProgress, which forces markerEnabled to true; this later
				// call lets the XML flag win.
				setMarkerEnabled(attributes.getBoolean(7, true));
				gravity = attributes.getInt(0, Gravity.CENTER);
			}
			finally 
			{
				attributes.recycle();
			}
		}

		// Derived once here from the final stroke width; setWheelSize later does not recompute it.
		thumbSize = strokeWidth * 2;
		initBackgroundPaint();
		initMarkerPaint();
		initProgressPaints();
		initializing = false;
	}
	
	/**
	 * On API 16 and above, START and END are resolved to LEFT or RIGHT from the layout direction.
	 * Example with dx 200: RIGHT gives an offset of 200, LEFT gives 0, and centred or unset gives
	 * 100.
	 */
	@SuppressLint("NewApi") 
	private void applyGravity(int dx, int dy) 
	{
		int gravity = this.gravity;
		
		if (Build.VERSION.SDK_INT >= 16) 
		{
			gravity = Gravity.getAbsoluteGravity(this.gravity, getLayoutDirection());
		}
		
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
		{
			case Gravity.RIGHT:
				gravityOffsetX = dx;
				break;
			case Gravity.LEFT:
				gravityOffsetX = 0;
				break;
			default:
				gravityOffsetX = (int) (dx / 2);
				break;
		}
		
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK)
		{
			case Gravity.BOTTOM:
				gravityOffsetY = dy;
				break;
			case Gravity.TOP:
				gravityOffsetY = 0;
				break;
			default:
				gravityOffsetY = (int) (dy / 2);
				break;
		}
		
	}

	private void initBackgroundPaint()
	{
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setStyle(Style.STROKE);
		backgroundPaint.setStrokeWidth(strokeWidth);
		invalidate();
	}
	
	private void initMarkerPaint()
	{
		markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerPaint.setColor(backgroundColor);
		markerPaint.setStyle(Style.STROKE);
		// The marker uses half the ring stroke and the background color.
		markerPaint.setStrokeWidth(strokeWidth/2);
		invalidate();
	}

	private void initProgressPaints() {
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		
		progressThinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressThinPaint.setColor(progressColor);
		progressThinPaint.setStyle(Style.STROKE);
		progressThinPaint.setStrokeWidth(strokeWidth/2);

		thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPaint.setColor(progressColor);
		thumbPaint.setStyle(Style.FILL_AND_STROKE);
		thumbPaint.setStrokeWidth(strokeWidth/2);
		invalidate();
	}

	private float getCurrentRotation()
	{
		return 360.0F * progress;
	}

	private float getMarkerRotation()
	{
		return 360.0F * markerProgress;
	}

	public boolean isMarkerEnabled()
	{
		return markerEnabled;
	}

	public boolean isThumbEnabled()
	{
		return thumbEnabled;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		
		canvas.translate(centerX, centerY);

		float progressRotation = getCurrentRotation();
		
		if (!progressWrapped)
		{
			// Canvas angles start at three o'clock and grow clockwise, so 270 is twelve o'clock. A
			// negative sweep runs anticlockwise over the unfilled part. Example: progress 0.25
			// gives a rotation of 90; the progress arc sweeps 90° clockwise and the background
			// sweeps 270° anticlockwise, and both end at three o'clock.
			canvas.drawArc(arcBounds, 270.0F, -(360F - progressRotation), false, backgroundPaint);
		}
		
		canvas.drawArc(arcBounds, 270.0F, progressWrapped ? 360.0F : progressRotation, false, progressPaint);
		
		if (markerEnabled)
		{
			final float markerRotation = getMarkerRotation();
			canvas.save();
			// The marker point (radius, 0) sits at three o'clock, so subtracting 90 aligns angle
			// zero with the arc start. thumbSize/2 is integer division before the 1.4 factor:
			// thumbSize 20 gives 14 px on each side of the ring.
			canvas.rotate(markerRotation - 90);
			canvas.drawLine((float) (markerX + thumbSize / 2 * 1.4), markerY, (float) (markerX - thumbSize / 2 * 1.4), markerY, markerPaint);
			canvas.restore();
		}

		if (isThumbEnabled())
		{
			// One dot marks the arc start at the top. The rotated one below marks the current
			// progress end.
			canvas.drawCircle(arcBounds.centerX(), arcBounds.top, DensityUtil.dpToPx(1.5f), thumbPaint);
			canvas.save();
			canvas.rotate(progressRotation - 90);
			canvas.rotate(45f, markerX, markerY);
			canvas.drawCircle(markerX, markerY, DensityUtil.dpToPx(1.5f), thumbPaint);
			canvas.restore();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		final int height = getDefaultSize(getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		final int width = getDefaultSize(getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		
		int diameter;
		
		// A measure spec of 0 is UNSPECIFIED with size 0, so the other axis alone sets the
		// diameter and no gravity offset is applied.
		if (heightMeasureSpec == 0) 
		{
			diameter = width;
			applyGravity(0, 0);
		} 
		else if (widthMeasureSpec == 0) 
		{
			diameter = height;
			applyGravity(0, 0);
		} 
		else
		{
			diameter = Math.min(width, height);
			applyGravity(width - diameter, height - diameter);
		}
		
		setMeasuredDimension(diameter, diameter);
		
		final float halfWidth = diameter * 0.5F;
		
		float innerRadius;
		
		if (isThumbEnabled())
		{
			// Example: diameter 200, strokeWidth 12 and thumbSize 24 give halfWidth 100,
			// innerRadius 80 and radius 79.5.
			innerRadius = halfWidth - thumbSize * 0.8333333f;
		} 
		else if (isMarkerEnabled()) 
		{
			innerRadius = halfWidth - strokeWidth*1.4f;
		}
		else
		{
			innerRadius = halfWidth - strokeWidth / 2.0F;
		}
		
		radius = innerRadius - 0.5F;
		
		arcBounds.set(-radius, -radius, radius, radius);
		final double markerRotation = Math.toRadians(0.0F);
		// Angle zero puts the marker base point at (radius, 0). onDraw rotates the canvas to move
		// it.
		markerX = (float) (radius * Math.cos(markerRotation));
		markerY = (float) (radius * Math.sin(markerRotation));

		centerX = halfWidth + gravityOffsetX;
		centerY = halfWidth + gravityOffsetY;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		if (state instanceof Bundle)
		{
			final Bundle bundle = (Bundle) state;
			setProgress(bundle.getFloat("progress"));
			setMarkerProgress(bundle.getFloat("marker_progress"));
			
			final int progressColor = bundle.getInt("progress_color");
			
			if (progressColor != this.progressColor) 
			{
				this.progressColor = progressColor;
				initProgressPaints();
			}
			
			final int progressBackgroundColor = bundle.getInt("progress_background_color");
			
			// Paints are rebuilt only when a restored color differs from the current one.
			if (progressBackgroundColor != this.backgroundColor)
			{
				this.backgroundColor = progressBackgroundColor;
				initBackgroundPaint();
			}
			
			thumbEnabled = bundle.getBoolean("thumb_visible");
			markerEnabled = bundle.getBoolean("marker_visible");
			
			// The view's own state is nested under "saved_state", and these keys must match
			// onSaveInstanceState.
			super.onRestoreInstanceState(bundle.getParcelable("saved_state"));
		} 
		else
		{
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState()
	{
		Bundle bundle = new Bundle();
		bundle.putParcelable("saved_state", super.onSaveInstanceState());
		
		bundle.putFloat("progress", progress);
		bundle.putFloat("marker_progress", markerProgress);
		bundle.putInt("progress_color", progressColor);
		bundle.putInt("progress_background_color", backgroundColor);
		bundle.putBoolean("thumb_visible", thumbEnabled);
		bundle.putBoolean("marker_visible", markerEnabled);
		
		return bundle;
	}

	public void setMarkerEnabled(boolean enabled)
	{
		markerEnabled = enabled;
	}

	@SuppressWarnings("unused")
	public void setMarkerProgress(float markerProgress) 
	{
		// Setting a marker position always turns the marker on.
		this.markerEnabled = true;
		this.markerProgress = markerProgress;
		if (!initializing) 
		{
			invalidate();
		}
	}

	public void setProgress(float progress) 
	{
		// The early return compares against the stored fraction, so it sees the value after the
		// wrap is taken off.
		if (progress == this.progress)
		{
			return;
		}
		
		// Exactly 1 keeps progress at 1, which draws a 360° progress arc. Above 1, only the
		// fraction is kept and progressWrapped draws a full circle with no background: 1.25 stores
		// 0.25 and draws a full ring.
		if (progress == 1)
		{
			progressWrapped = false;
			this.progress = 1;
		} 
		else 
		{	
			if(progress >= 1)
			{
				progressWrapped = true;
			}
			else
			{
				progressWrapped = false;
			}
			this.progress = progress % 1.0F;
		}
		if (!initializing) 
		{
			invalidate();
		}
	}

	/**
	 * Rebuilds the marker paint as well, because the marker shares the background color.
	 */
	public void setProgressBackgroundColor(int color)
	{
		backgroundColor = color;
		initMarkerPaint();
		initBackgroundPaint();
	}

	public void setProgressColor(int color) 
	{
		progressColor = color;
		initProgressPaints();
	}

	@SuppressWarnings("unused")
	public void setThumbEnabled(boolean enabled) 
	{
		thumbEnabled = enabled;
	}
	
	/**
	 * Stroke width is copied into every paint when it is built, so all of them are recreated.
	 */
	public void setWheelSize(int dimension) 
	{
		strokeWidth = dimension;

		initBackgroundPaint();
		initMarkerPaint();
		initProgressPaints();
	}
	
	public int getCircleStrokeWidth()
	{
		return strokeWidth;
	}
	
	public float getMarkerProgress() 
	{
		return markerProgress;
	}
	
	public float getProgress() 
	{
		return progress;
	}
	
	public int getProgressColor()
	{
		return progressColor;
	}
}

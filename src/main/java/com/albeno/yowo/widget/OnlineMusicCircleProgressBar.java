/*
 * Draws a round progress view: a full ring in circleColor, then the progress in
 * circleProgressColor, either as an arc clockwise from the top (style 0) or as a filled wedge from
 * the right (style 1). Colours, stroke width, text settings, max and style come from the
 * RoundProgressBar styled attributes, with defaults. setProgress clamps the value and asks for a
 * redraw; the other setters take effect on the next draw.
 */
package com.albeno.yowo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.albeno.yowo.R;
import com.albeno.yowo.Styleable;

public class OnlineMusicCircleProgressBar extends View {

    private Paint paint = new Paint();

    private int circleColor;
    private int circleProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private int max;
    private int progress;
    private boolean showText;
    private int progressStyle;

    public OnlineMusicCircleProgressBar(Context context) {
        this(context, null);
    }

    public OnlineMusicCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnlineMusicCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index: 0 ring colour, 1 progress colour, 2 stroke width, 3 text
        // colour, 4 text size, 5 max, 7 style. showText is fixed to false rather than read.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, Styleable.RoundProgressBar);

        circleColor = mTypedArray.getColor(0, getResources().getColor(R.color.color_effect_online_music_round_color));
        circleProgressColor = mTypedArray
                .getColor(1, getResources().getColor(R.color.color_effect_online_music_round_process_cirlor));
        textColor = mTypedArray.getColor(3, 0xFF00FF00);
        // getDimension returns these defaults as raw pixels, unscaled.
        textSize = mTypedArray.getDimension(4, 15);
        roundWidth = mTypedArray.getDimension(2, 5);
        max = mTypedArray.getInteger(5, 100);
        showText = false;
        progressStyle = mTypedArray.getInt(7, 0);


        mTypedArray.recycle();
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getCircleProgressColor() {
        return circleProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // The centre comes from the width alone, so the drawing assumes a square view. The radius
        // is inset by half the stroke so the ring fits: width 100 and stroke 10 give centre 50 and
        // radius 45.
        int centre = getWidth() / 2;
        int radius = (int) (centre - roundWidth / 2);

        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);

        Log.e("log", (centre) + "");

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Percentage for the text label, for example progress 30 of max 120 gives 25.
        int percent = (int) (((float) progress / (float) max) * 100);
        float textWidth = paint.measureText(percent + "%");

        if (showText && percent != 0 && progressStyle == 0) {
            canvas.drawText(percent + "%", centre - (textWidth / 2), centre + (textSize / 2), paint);
        }

        // 画进度圆弧
        paint.setStrokeWidth(roundWidth);
        paint.setColor(circleProgressColor);
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);

        switch (progressStyle) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // Canvas angles run clockwise from 3 o'clock, so 270 is the top. The sweep uses
                // integer math: 25 of 100 gives 90 degrees, top to right. A max of 0 draws no
                // sweep instead of dividing by zero.
                canvas.drawArc(oval, 270, max == 0 ? 0 : 360 * progress / max, false, paint);
                break;
            case 1:
                // useCenter true with a fill style draws a pie slice starting at 3 o'clock;
                // nothing is drawn at zero progress.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0) {
                    canvas.drawArc(oval, 0, max == 0 ? 0 : 360 * progress / max, true, paint);
                }
                break;
            default:
        }

    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setCircleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
    }

    /**
     * Stores the value without redrawing and without clamping the current progress to the new max.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * Values above max are clamped to max. postInvalidate lets this be called off the UI thread,
     * and synchronized pairs it with getProgress and setMax.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }


}

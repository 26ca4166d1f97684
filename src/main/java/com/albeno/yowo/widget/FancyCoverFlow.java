/*
 * A Gallery that transforms each child according to its horizontal offset from the centre.
 * effectOf turns that offset into a value from -1 to 1. getChildStaticTransformation uses it for
 * alpha, Y rotation and scale, and drawChild uses it for the saturation filter. The setters store
 * values that are read at the next draw.
 */
package com.albeno.yowo.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover-flow gallery: the further a page is from the centre (up to actionDistance pixels), the
 * more it is rotated (up to maxRotation degrees), scaled down (to unselectedScale, anchored at
 * scaleDownGravity of its height), faded (to unselectedAlpha) and desaturated (to
 * unselectedSaturation).
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	private float unselectedAlpha = 0.3f;
	private float unselectedSaturation = 0.0f;
	private float unselectedScale = 0.75f;
	private int maxRotation = 75;
	private float scaleDownGravity = 0.5f;
	private int actionDistance = Integer.MAX_VALUE;

	private final Camera camera = new Camera();
	private final Paint layerPaint = new Paint();
	private final ColorMatrix colorMatrix = new ColorMatrix();

	public FancyCoverFlow(Context context) {
		super(context);
		// Without this, Gallery never calls getChildStaticTransformation.
		setStaticTransformationsEnabled(true);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		super.setUnselectedAlpha(unselectedAlpha);
		this.unselectedAlpha = unselectedAlpha;
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
	}

	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
	}

	/** 0 at the centre, up to 1 (signed by side) at actionDistance or the gallery's edge. */
	private float effectOf(View child) {
		int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + child.getWidth() / 2;
		// By default the distance is half the gallery width plus half the child width, with a
		// floor of 1 for zero widths before layout. A gallery of 1000 and a child of 200 give 600,
		// so a child centred 300 px right of centre gets 0.5.
		int distance = actionDistance == Integer.MAX_VALUE ? Math.max(1, getWidth() / 2 + child.getWidth() / 2) : actionDistance;
		return Math.max(-1f, Math.min(1f, (float) (childCenter - center) / distance));
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		float effect = effectOf(child);
		// The Transformation is reused between children, so it is reset first. TYPE_BOTH makes
		// both the alpha and the matrix apply.
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		// An effect of 0.5 with unselectedAlpha 0.3 gives 0.65.
		t.setAlpha(1 - Math.abs(effect) * (1 - unselectedAlpha));

		Matrix matrix = t.getMatrix();
		int w = child.getWidth();
		int h = child.getHeight();
		// save and restore keep the shared Camera from piling up rotations across children.
		camera.save();
		camera.rotateY(-effect * maxRotation);
		camera.getMatrix(matrix);
		camera.restore();
		// Camera rotates about the origin, so the matrix is shifted to turn the child about its
		// own centre.
		matrix.preTranslate(-w / 2f, -h / 2f);
		matrix.postTranslate(w / 2f, h / 2f);
		float scale = 1 - Math.abs(effect) * (1 - unselectedScale);
		// An effect of 0.5 with unselectedScale 0.75 gives 0.875, pivoting at scaleDownGravity of
		// the child's height.
		matrix.postScale(scale, scale, w / 2f, h * scaleDownGravity);
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		float effect = Math.abs(effectOf(child));
		// The offscreen layer is skipped for the centred child and whenever no desaturation is
		// asked for.
		if (effect == 0 || unselectedSaturation >= 1) {
			return super.drawChild(canvas, child, drawingTime);
		}
		colorMatrix.setSaturation(1 - effect * (1 - unselectedSaturation));
		layerPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		int count = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), layerPaint);
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(count);
		return result;
	}
}

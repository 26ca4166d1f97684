package com.albeno.yowo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Surface a feed row plays its video on; it lies over the row's cover.
 */
public class VideoSurface extends SurfaceView {

	public VideoSurface(Context context) {
		super(context);
	}

	public VideoSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoSurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

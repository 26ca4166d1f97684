package com.albeno.common.widget.waterfall;

/**
 * Touches on an XListViewNoRefresh in screen coordinates, and how far its header has scrolled away
 * (0 shown in full, 1 gone).
 */
public interface OnTouchListener {
	public void onTouchDown(float x, float y);

	public void onTouchMove(float x, float y);

	/**
	 * Not called when the gesture was marked with setTouchOutOfView(true).
	 */
	public void onTouchUp(float x, float y);

	public void onHeaderScroll(float scrollY);
}

/*
 * Focus-change listener for VideoDetailActivity whose callback does nothing on any focus change.
 */
package com.albeno.yowo.activity;

import android.view.View;

class FocusListener implements View.OnFocusChangeListener {

	final VideoDetailActivity activity;
	
	FocusListener(VideoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

}

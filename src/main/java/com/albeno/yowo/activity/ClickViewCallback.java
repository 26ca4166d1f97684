/*
 * Adapts an index-selection callback into a click: whichever index is chosen, the stored view's
 * own click handling runs.
 */
package com.albeno.yowo.activity;

import android.view.View;

import com.albeno.yowo.frag.dlg.IndexCallback;

class ClickViewCallback implements IndexCallback {
	final PrePublishActivity activity;
	final View view;

	ClickViewCallback(PrePublishActivity activity, View view) {
		super();
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onIndexSelected(int index) {
		view.callOnClick();
	}

}

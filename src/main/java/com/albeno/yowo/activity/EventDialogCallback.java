/*
 * Index-selection callback for EventActivity that reloads the event whichever index is chosen; the
 * index itself is ignored.
 */
package com.albeno.yowo.activity;

import com.albeno.yowo.frag.dlg.IndexCallback;

class EventDialogCallback implements IndexCallback {

	final EventActivity activity;
	
	EventDialogCallback(EventActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onIndexSelected(int index) {
		activity.loadEvent();
	}

}

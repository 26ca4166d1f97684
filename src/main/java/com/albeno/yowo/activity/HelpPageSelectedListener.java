/*
 * Listens for selection changes on the help cover-flow and passes each selected position to
 * TakeVideoActivity, which keeps it in pageIndex and redraws the dot row.
 */
package com.albeno.yowo.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Moves the help pager's dot to the selected page.
 */
class HelpPageSelectedListener implements AdapterView.OnItemSelectedListener {
	final TakeVideoActivity activity;

	HelpPageSelectedListener(TakeVideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.pageIndex = position;
		activity.updatePointIndicator();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}

/*
 * Finishes the recording activity whichever dialog button is pressed, because the button index is
 * ignored.
 */
package com.albeno.yowo.activity;

import android.content.DialogInterface;

class TakeVideoFinishListener implements DialogInterface.OnClickListener {
	final TakeVideoActivity activity;

	TakeVideoFinishListener(TakeVideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}

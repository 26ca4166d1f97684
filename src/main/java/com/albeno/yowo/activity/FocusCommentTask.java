/*
 * When the launching intent sets do_comment, focuses the comment input and opens the keyboard;
 * otherwise it does nothing.
 */
package com.albeno.yowo.activity;

class FocusCommentTask implements Runnable {

	final VideoDetailActivity activity;
	
	FocusCommentTask(VideoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		final boolean doComment = activity.getIntent().getBooleanExtra("do_comment", false);
		if (doComment) {
			activity.contentEt.requestFocus();
			activity.showKeyboard();
		}
	}

}

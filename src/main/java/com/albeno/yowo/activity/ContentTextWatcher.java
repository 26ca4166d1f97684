package com.albeno.yowo.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables the send button while the comment box holds non-blank text. The button turns with the
 * rotate animation when it becomes enabled.
 */
class ContentTextWatcher implements TextWatcher {

	final VideoDetailActivity activity;

	ContentTextWatcher(VideoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		final boolean hasText = !TextUtils.isEmpty(s.toString().trim());
		if (hasText && !activity.sendBtn.isEnabled()) {
			activity.sendBtn.startAnimation(activity.rotateAnimation);
		}
		activity.sendBtn.setEnabled(hasText);
	}

}

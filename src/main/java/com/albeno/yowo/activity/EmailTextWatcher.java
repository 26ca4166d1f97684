package com.albeno.yowo.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Highlights the send button while the email field holds text and greys it out while it is empty.
 */
class EmailTextWatcher implements TextWatcher {

	final YowoForgetPwdActivty activity;

	EmailTextWatcher(YowoForgetPwdActivty activity) {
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
		activity.sendEmailTv.setTextColor(s.toString().trim().length() > 0 ? Color.WHITE : Color.GRAY);
	}
}

/*
 * Watches the name field and updates the next button's enabled state after each edit.
 */
package com.albeno.yowo.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables the next button only while the name holds more than blanks.
 */
class NameTextWatcher implements TextWatcher {

	final InputNameActivity activity;

	NameTextWatcher(InputNameActivity activity) {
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
		// trim removes leading and trailing whitespace, so "  " disables the button while " a "
		// enables it.
		activity.nextBtn.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
	}
}

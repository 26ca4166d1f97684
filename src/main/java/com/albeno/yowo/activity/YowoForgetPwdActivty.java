/*
 * Requests a password reset by email. Tapping the send text trims the input into the email field
 * and checks it, showing one toast for an empty address and another for a bad format. A valid
 * address queues ForgetPwdTask on the task executor. The task is built once in the constructor and
 * reused for every send, and EmailTextWatcher follows the input as it changes.
 */
package com.albeno.yowo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.albeno.common.util.IdGenerator;
import com.albeno.common.util.ToastUtil;
import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;

public class YowoForgetPwdActivty extends BaseActivity {

	@ViewInject(R.id.et_user_forget_email)
	EditText forgetEmailEt;

	@ViewInject(R.id.ib_user_yowo_login_forget_back)
	private ImageButton retBtn;

	@ViewInject(R.id.tv_user_send_check_email)
	TextView sendEmailTv;
	
	String email;
	
	private Runnable sendTask;

	public YowoForgetPwdActivty() {
		sendTask = new ForgetPwdTask(this);
	}

	private void initViews() {
		retBtn.setOnClickListener(this);
		sendEmailTv.setOnClickListener(this);
		forgetEmailEt.addTextChangedListener(new EmailTextWatcher(this));
	}

	private void sendResetEmail() {
		email = forgetEmailEt.getText().toString().trim();
		// Validity is computed first, but an empty address still takes the empty-address toast: ""
		// never reaches the format toast.
		boolean emailState = IdGenerator.isValidEmail(email);
		if (email != null && !email.equals("")) {
			if (!emailState) {
				ToastUtil.showLongToast(R.string.view_feed_back_email_error);
			} else {
				// 网络交互
				getApp2().getTaskExecutor().execute(sendTask);
			}
		} else {
			ToastUtil.showShortToast(R.string.view_feed_back_email_null);
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.act_user_forget_password;
	}

	@Override
	public void onClick(View v) {
		// This screen has no isClickAllowed gate, so every click reaches the switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ib_user_yowo_login_forget_back:
			// 返回
			finish();
			break;
		case R.id.tv_user_send_check_email:
			sendResetEmail();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
}

/*
 * Logs in with email and password. Tapping the login text trims both fields into email and
 * password, then shows a toast if either is empty and another if the email fails
 * IdGenerator.isValidEmail. Otherwise the single LoginTask, built in the constructor, is queued on
 * the task executor. The forgot-password link has its whole text underlined and opens
 * YowoForgetPwdActivty.
 */
package com.albeno.yowo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.albeno.common.util.IdGenerator;
import com.albeno.common.util.ToastUtil;
import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;

public class YowoLoginActivty extends BaseActivity {
	private Runnable loginTask;
	/**
	 * Set by login from the trimmed inputs before LoginTask is queued.
	 */
	String email, password;

	@ViewInject(R.id.ib_user_yowo_username_login_back)
	private ImageButton retBtn;
	@ViewInject(R.id.et_login_yowo_pwd)
	private EditText etPwd;
	@ViewInject(R.id.tv_user_login_yowo)
	private TextView loginTv;
	@ViewInject(R.id.tv_user_login_forgetPwd)
	private TextView forgetPwd;
	@ViewInject(R.id.et_login_yowo_email)
	private EditText userEmailEt;

	public YowoLoginActivty() {
		loginTask = new LoginTask(this);
	}

	private void initViews() {
		forgetPwd.setOnClickListener(this);
		loginTv.setOnClickListener(this);
		retBtn.setOnClickListener(this);
		String text = getResources().getString(R.string.view_login_yowo_forgetpwd);
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		// The span runs from 0 to the full string length, so every character of the link is
		// underlined.
		ssb.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_MARK_MARK);
		forgetPwd.setText(ssb);
	}

	private void login() {
		email = userEmailEt.getText().toString().trim();
		password = etPwd.getText().toString().trim();
		boolean emailState = IdGenerator.isValidEmail(email);
		// Both fields must be non-empty after trimming: a password of three spaces becomes "" and
		// gets the empty-field toast. The email format matters only once both are present.
		if (email != null && !email.equals("") && password != null && !password.equals("")) {
			if (!emailState) {
				ToastUtil.showLongToast(R.string.view_feed_back_email_error);
			} else {
				// 登陆
				getApp2().getTaskExecutor().execute(loginTask);
			}
		} else {
			ToastUtil.showShortToast(R.string.emai_or_pwd_not_null);
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.act_user_yowo_login;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ib_user_yowo_username_login_back:
			// 返回
			finish();
			break;
		case R.id.tv_user_login_yowo:
			// 登陆
			login();
			break;
		case R.id.tv_user_login_forgetPwd:
			// 忘记密码
			startActivity(new Intent(YowoLoginActivty.this, YowoForgetPwdActivty.class));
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

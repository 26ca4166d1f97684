/*
 * Registers with email and password, plus a gender choice and a show-password toggle. The two
 * gender rows set isBoy and swap the radio images, and the eye icon flips passwordVisible and the
 * password field's transformation. Tapping the register text trims email and password into fields
 * and shows a toast on empty input or a bad email format. Otherwise it queues the single
 * RegisterTask, built in the constructor, on the task executor. isBoy starts true, but
 * updateGenderState runs only on a gender click, so until then the radios keep their layout
 * images.
 */
package com.albeno.yowo.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeno.common.util.IdGenerator;
import com.albeno.common.util.ToastUtil;
import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;

public class YowoRegistActivity extends BaseActivity {
	private Runnable registTask;
	String email, password;

	@ViewInject(R.id.ib_user_yowo_regist_back)
	private ImageButton retBtn;

	@ViewInject(R.id.ll_user_regist_mail_boy)
	private LinearLayout registBoyLL;
	@ViewInject(R.id.iv_user_regist_mail_boy)
	private ImageView registBoyIv;

	@ViewInject(R.id.ll_user_regist_mail_girl)
	private LinearLayout registGirlLL;
	@ViewInject(R.id.iv_user_regist_mail_girl)
	private ImageView registGirlIv;

	@ViewInject(R.id.tv_user_regist_yowo)
	private TextView registTv;
	@ViewInject(R.id.et_user_regist_pwd)
	private EditText registPwdEt;
	@ViewInject(R.id.et_user_regist_email)
	private EditText registEmailEt;
	@ViewInject(R.id.iv_user_password_state)
	private ImageView pwdState;

    
    boolean isBoy = true;
    
	// 密码是否可见
	private boolean passwordVisible = false;

	public YowoRegistActivity() {
		registTask = new RegisterTask(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		retBtn.setOnClickListener(this);
		registBoyLL.setOnClickListener(this);
		registGirlLL.setOnClickListener(this);
		registTv.setOnClickListener(this);
		pwdState.setOnClickListener(this);
	}

	/**
	 * 注册输入框显示或隐藏密码
	 */
	private void togglePasswordVisible() {
		// The flag flips first, then the icon and transformation follow its new value: btn_view
		// with plain text when visible, btn_view_off with masked text when hidden.
		passwordVisible = !passwordVisible;
		if (passwordVisible) {
			pwdState.setBackgroundResource(R.drawable.btn_view);
			registPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			pwdState.setBackgroundResource(R.drawable.btn_view_off);
			registPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// The cursor goes to the trimmed length, not the raw one: for "ab  " it lands at 2 rather
		// than 4.
		String regisedPwd = registPwdEt.getText().toString().trim();
		registPwdEt.setSelection(regisedPwd.length());
	}


	private void regist() {

		email = registEmailEt.getText().toString().trim();
		password = registPwdEt.getText().toString().trim();
		boolean emailState = IdGenerator.isValidEmail(email);
		// Only emptiness after trimming counts here: a whitespace-only password trims to "" and
		// gets the empty-field toast before the email format is judged.
		if (email != null && !email.equals("") && password != null && !password.equals("")) {
			if (!emailState) {
				ToastUtil.showLongToast(R.string.view_feed_back_email_error);
			} else {
				// 网络注册
				getApp2().getTaskExecutor().execute(registTask);
			}
		} else {
			ToastUtil.showShortToast(R.string.emai_or_pwd_not_null);
		}
	}
	
	/**
	 * 更新性别的状态
	 */
	private void updateGenderState() {
		 // Exactly one radio shows the chosen drawable, and isBoy decides which.
		 if (isBoy==true) {
			 registBoyIv.setBackgroundResource(R.drawable.btn_yowo_regist_radio_chose);
			 registGirlIv.setBackgroundResource(R.drawable.btn_yowo_regist_radio_unchoose);
		 } else{
			 registBoyIv.setBackgroundResource(R.drawable.btn_yowo_regist_radio_unchoose);
			 registGirlIv.setBackgroundResource(R.drawable.btn_yowo_regist_radio_chose);
		 }
	 }

	@Override
	public int getLayoutId() {
		return R.layout.act_user_yowo_regist;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ib_user_yowo_regist_back:
		    // 注册界面返回按钮
			finish();
			break;
		case R.id.iv_user_password_state:
		    // 注册界面对密码的是否可见控制
			togglePasswordVisible();
			break;
		case R.id.ll_user_regist_mail_boy:
		    // Boy的选择
			isBoy = true;
			updateGenderState();
			break;
		case R.id.ll_user_regist_mail_girl:
		    // Girl的选择
			isBoy = false;
			updateGenderState();
			break;
		case R.id.tv_user_regist_yowo:
		    // 注册
			regist();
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

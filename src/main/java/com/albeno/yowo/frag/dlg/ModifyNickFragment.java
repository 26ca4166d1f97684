/*
 * Dialog for changing the current user's nickname. onResume fills the edit box from the
 * application's current draft, and confirm validates the trimmed text before queueing
 * ModifyNickTask on the application's executor. Cancel only dismisses. The window has no title and
 * is sized in onStart to the screen width less a margin.
 */
package com.albeno.yowo.frag.dlg;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albeno.common.util.DensityUtil;
import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;
import com.albeno.yowo.model.UserInfo2;

public class ModifyNickFragment extends BaseDialogFragment {
	
	@ViewInject(R.id.btn_personal_modify_confirm)
	private Button confirmBtn;
	
	@ViewInject(R.id.btn_personal_modify_cancel)
	private Button cancelBtn;
	
	@ViewInject(R.id.tv_personal_modify_tip)
	TextView tipTv;
	
	@ViewInject(R.id.et_personal_modify_nick)
	private EditText nameEt;
	
	/**
	 * 提交昵称
	 */
	private void submitNick(){
		String nick = nameEt.getText().toString().trim();
		// Blank input shows the empty-field tip, and unchanged input closes without a request. For
		// example, "  Tom " trims to "Tom", and if the current name is Tom the dialog simply
		// dismisses.
		if(!TextUtils.isEmpty(nick)){
			// 不允许和之前的一样
			if(nick.equals(getApp().getCurrentDraft().name)){
				// 隐藏对话框
				ModifyNickFragment.this.dismiss();
			}else{
				// 获取修改昵称的对象
				UserInfo2 info = new UserInfo2();
				// The request sends name, sex and age, so sex and age are kept from the current
				// user. The dialog is not dismissed on this path.
				info.name = nick;
				info.sex = getApp().getCurrentDraft().sex;
				info.age = getApp().getCurrentDraft().age;
				// 异步提交修改
				getApp().getTaskExecutor().execute(new ModifyNickTask(ModifyNickFragment.this, info));
			}
		}else{
			tipTv.setVisibility(View.VISIBLE);
			tipTv.setText(R.string.view_personal_data_empty);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.frag_modify_nick_dialog;
	}

	@Override
	public void bindListeners() {
		
		// The tip starts hidden each time the view is created and is shown only by submitNick on
		// empty input.
		tipTv.setVisibility(View.GONE);
		
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
		nameEt.requestFocus();
	}
	
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(isClickAllowed()){
			switch(view.getId()){
			case R.id.btn_personal_modify_cancel:
				this.dismiss();
				break;
			
			case R.id.btn_personal_modify_confirm:
				// 提交昵称信息
				submitNick();
				break;
			
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// 填充用户的昵称信息
		nameEt.setText(getApp().getCurrentDraft().name);
		
		// Puts the cursor after the prefilled name so typing appends to it.
		nameEt.setSelection(getApp().getCurrentDraft().name.length());
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		
		// 获取对话框的宽度、高度
		if(getDialog() != null){
			// Width is the display width minus DensityUtil.dpToPx(40.0F), and height keeps the
			// current window value. If that call returns 120 on a 1080 px wide screen, the dialog
			// is 960 px wide.
			int width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(40.0F);
			int height = getDialog().getWindow().getAttributes().height;
			getDialog().getWindow().setLayout(width, height);
		}
	}

}

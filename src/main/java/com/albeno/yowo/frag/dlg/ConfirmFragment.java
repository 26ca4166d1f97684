/*
 * Two-button confirmation dialog. setContent and setListener are called before it is shown, and
 * onResume copies the text into the injected content view. Sure or cancel notify the optional
 * ConfirmListener and then dismiss. The window has no title and ignores touches outside, so the
 * user must pick a button, and both buttons go through the base class's logging and debounce.
 */
package com.albeno.yowo.frag.dlg;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;

public class ConfirmFragment extends BaseDialogFragment {
	
	/**
	 * 回调接口引用
	 */
	private ConfirmListener listener;
	
	/**
	 * 提示内容
	 */
	private String content;
	
	@ViewInject(R.id.tv_confirm_dlg_content)
	private TextView contentTv;
	
	@ViewInject(R.id.tv_confirm_dlg_sure)
	private TextView sureBtn;
	
	@ViewInject(R.id.tv_confirm_dlg_cancel)
	private TextView cancelBtn;

	
	
	/**
	 * 更新内容
	 */
	private void updateContent(){
		// Null or empty content shows as an empty string. Because this runs from onResume, text
		// set while the dialog is showing appears only on the next resume.
		if(TextUtils.isEmpty(content)){
			contentTv.setText("");
		}else{
			contentTv.setText(content);
		}
	}
	
	

	/**
	 * 设置回调监听
	 */
	public void setListener(ConfirmListener listener){
		this.listener = listener;
	}
	
	
	/**
	 * 设置内容
	 */
	public void setContent(String content){
		this.content = content;
	}

	@Override
	public int getLayoutId() {
		return R.layout.frag_confirm_dlg;
	}

	@Override
	public void bindListeners() {
		sureBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(isClickAllowed()){
			switch(view.getId()){
			case R.id.tv_confirm_dlg_cancel:
				if(listener != null)listener.onCancel();
				this.dismiss();
				break;
			
			case R.id.tv_confirm_dlg_sure:
				if(listener != null)listener.onConfirm();
				this.dismiss();
				break;
			
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setStyle has to take effect before onCreateDialog builds the dialog, so it comes ahead
		// of super.onCreate.
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().getAttributes().windowAnimations = R.style.login_window_anim; 
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// requestFeature has to happen before the view returned below becomes the dialog's
		// content.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		updateContent();
		
	}

}

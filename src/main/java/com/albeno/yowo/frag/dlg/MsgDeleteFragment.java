/*
 * Small dialog with a title and a single delete item. setContent supplies the title text, which is
 * shown on each resume, and tapping the item calls the optional RefreshListener's onRefresh before
 * dismissing. Unlike the confirm dialog, touching outside closes it, and in that case the listener
 * is not called.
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

public class MsgDeleteFragment extends BaseDialogFragment {
	
	/**
	 * 回调接口引用
	 */
	private RefreshListener listener;
	
	/**
	 * 提示内容
	 */
	private String content;
	
	@ViewInject(R.id.tv_user_msg_delete_title)
	private TextView titleTv;
	
	@ViewInject(R.id.tv_user_msg_delete_item)
	private TextView deleteTv;


	/**
	 * 更新内容
	 */
	private void updateTitle(){
		// Null or empty content gives an empty title.
		if(TextUtils.isEmpty(content)){
			titleTv.setText("");
		}else{
			titleTv.setText(content);
		}
	}
	
	

	/**
	 * 设置回调监听
	 */
	public void setListener(RefreshListener listener){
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
		return R.layout.frag_user_msg_delete;
	}

	@Override
	public void bindListeners() {
		deleteTv.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(isClickAllowed()){
			switch(view.getId()){
			// The base class logs the click even when the debounce rejects it; only an accepted
			// click reaches the listener.
			case R.id.tv_user_msg_delete_item:
				if(listener != null)listener.onRefresh();
				this.dismiss();
				break;
			
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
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
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// requestFeature has to come before the returned view becomes the dialog content.
		getDialog().setCanceledOnTouchOutside(true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		updateTitle();
	}

}

/*
 * Dialog that shows an effect's picture, name and description, with one download button. The
 * button hands the effect id and type back through IntPairListener.onProgress and then dismisses.
 * The id and type come from the two-argument constructor and the display data from setData. All
 * five values are written to the saved-state bundle and read back in onCreate, so a dialog
 * recreated through the no-argument constructor still shows and reports the same effect. onResume
 * redraws the views from these fields each time.
 */
package com.albeno.yowo.frag.dlg;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;

public class EffectDownloadFragment extends BaseDialogFragment {
	
	/**
	 * 回调接口引用
	 */
	private IntPairListener listener;
	
	/**
	 * 特效id和类型id
	 */
	private int effectId;
	private int effectType;
	
	/**
	 * 提示图片路径
	 */
	private String imagePath;
	
	private String effectName;
	
	private String effectContent;
	
	
	@ViewInject(R.id.iv_effect_download_dlg_pic)
	private ImageView picIv;
	
	@ViewInject(R.id.tv_effect_download_dlg_name)
	private TextView nameTv;
	
	@ViewInject(R.id.tv_effect_download_dlg_content)
	private TextView contentTv;
	
	@ViewInject(R.id.btn_effect_download_dlg_download)
	private Button downloadBtn;

	
	
	/**
	 * 更新视图
	 */
	private void updateViews(){
		// 更新提示内容
		contentTv.setText(R.string.effect_download_wait);
		
		// 更新图片
		if(imagePath.length() > 0){
			Bitmap bmp = BitmapFactory.decodeFile(imagePath);
			picIv.setImageBitmap(bmp);
		}else{
			picIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_default_loading));
		}
		
		nameTv.setText(effectName);
		contentTv.setText(effectContent);
	}
	
	

	/**
	 * 设置回调监听
	 */
	public void setListener(IntPairListener listener){
		this.listener = listener;
	}
	
	
	/**
	 * 设置内容
	 */
	public void setData(String imagePath, String effectName, String effectContent){
		this.imagePath = imagePath;
		this.effectName = effectName;
		this.effectContent = effectContent;
	}
	
	
	
	/**
	 * Used when the system recreates the fragment. effectId and effectType stay 0 until onCreate
	 * restores them from the bundle.
	 */
	public EffectDownloadFragment(){
	}
	
	public EffectDownloadFragment(int id, int type){
		this.effectId = id;
		this.effectType = type;
	}

	@Override
	public int getLayoutId() {
		return R.layout.frag_effect_download_dlg;
	}

	@Override
	public void bindListeners() {
		downloadBtn.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(isClickAllowed()){
			switch(view.getId()){
			case R.id.btn_effect_download_dlg_download:
				if(listener != null)listener.onProgress(effectId, effectType);
				this.dismiss();
				break;
			
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			// These keys must match the ones written in onSaveInstanceState. With no saved state,
			// the values from the constructor and setData are kept.
			effectId = savedInstanceState.getInt("effectId");
			effectType = savedInstanceState.getInt("effectType");
			imagePath = savedInstanceState.getString("imagePath");
			effectName = savedInstanceState.getString("effectName");
			effectContent = savedInstanceState.getString("effectContent");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("effectId", effectId);
		outState.putInt("effectType", effectType);
		outState.putString("imagePath", imagePath);
		outState.putString("effectName", effectName);
		outState.putString("effectContent", effectContent);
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
		getDialog().setCanceledOnTouchOutside(false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		updateViews();
	}
	

}

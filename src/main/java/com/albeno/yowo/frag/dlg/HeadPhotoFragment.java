/*
 * Bottom-sheet style picker built on the Holo Light panel theme, with no title bar and the shared
 * window animation. Clicks go through the base class's logging and debounce. The listener is
 * optional, so without one the choice buttons only close the panel. onStart widens the window to
 * the full screen width each time the dialog starts.
 */
package com.albeno.yowo.frag.dlg;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;

/**
 * Bottom panel for picking a head photo source. Camera calls onCameraChosen, gallery calls
 * onGalleryChosen, and cancel only dismisses.
 */
public class HeadPhotoFragment extends BaseDialogFragment{

	private ActionListener listener;
	
	@ViewInject(R.id.tv_head_photo_camera)
	private TextView cameraBtn;
	@ViewInject(R.id.tv_head_photo_gralley)
	private TextView galleryBtn;
	@ViewInject(R.id.tv_head_photo_cancel)
	private TextView cancelBtn;
	
	/**
	 * 设置回调监听
	 */
	public void setListener(ActionListener listener){
		this.listener = listener;
	}
	
	
	@Override
	public int getLayoutId() {
		return R.layout.frag_head_photo;
	}

	@Override
	public void bindListeners() {
		cameraBtn.setOnClickListener(this);
		galleryBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(isClickAllowed()){
			switch(view.getId()){
			// Each branch notifies the listener before dismissing, so the callback runs while this
			// fragment is still attached.
			case R.id.tv_head_photo_camera: {
				if(listener != null)listener.onCameraChosen();
				HeadPhotoFragment.this.dismiss();
			}
			break;
			
			case R.id.tv_head_photo_gralley: {
				if(listener != null)listener.onGalleryChosen();
				HeadPhotoFragment.this.dismiss();
			}
			break;
			
			case R.id.tv_head_photo_cancel:
				HeadPhotoFragment.this.dismiss();
				break;
			
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Panel);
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
		// Must run before the view returned below is set as the dialog content.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Width becomes the display's pixel width, while height keeps whatever the window
		// attributes already hold. A 1080 px wide screen therefore gives a 1080 px wide panel of
		// unchanged height.
		if(getDialog()!=null){
			final int width = getResources().getDisplayMetrics().widthPixels;
			final int height = getDialog().getWindow().getAttributes().height;
			getDialog().getWindow().setLayout(width, height);
		}
	}
	
	
	
}

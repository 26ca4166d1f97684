/*
 * Action dialog with a cancel button and one or two choice buttons whose texts come from the
 * caller. The first choice reports 0 and the second 1 through ChoiceListener, and both close the
 * dialog. buttonMode survives recreation through the saved state bundle. The texts and the
 * listener are held only in fields.
 */
package com.albeno.yowo.frag.dlg;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;

/**
 * 视频删除操作
 */
public class VideoDeleteFragment extends BaseDialogFragment {

	@ViewInject(R.id.tv_video_delete_cancel) private TextView cancelBtn;
	@ViewInject(R.id.tv_video_delete_first) private TextView firstBtn;
	@ViewInject(R.id.tv_video_delete_second) private TextView secondBtn;
	
	/**
	 * Set by the constructor; 1 hides the second button and any other value shows both. It stays 0
	 * with the no-argument constructor.
	 */
	private int buttonMode;
	
	/**
	 * Applied only by updateButtons in onResume, so setters called before showing take effect
	 * there.
	 */
	private String firstText = "";
	private String secondText = "";
	
	private ChoiceListener resultListener;
	
	/**
	 * @Description: 更新按钮内容
	 */
	private void updateButtons() {
		firstBtn.setText(firstText);
		secondBtn.setText(secondText);
	}

	public VideoDeleteFragment() {
	}

	public VideoDeleteFragment(int mode) {
		super();
		buttonMode = mode;
	}
	
	public void setDeleteListener(ChoiceListener l) {
		resultListener = l;
	}
	
	/**
	 * @param title 设置standard模式下，第一个按钮的内容
	 */
	public void setFirstText(String title) {
		firstText = title;
	}
	
	/**
	 * @param title 设置standard模式下，第二个按钮的内容
	 */
	public void setSecondText(String title) {
		secondText = title;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.frag_video_delete;
	}
	
	@Override
	public void bindListeners() {
		cancelBtn.setOnClickListener(this);
		firstBtn.setOnClickListener(this);
		secondBtn.setOnClickListener(this);
		
		// Only mode 1 hides the button, and nothing in this class shows it again.
		if (buttonMode == 1) {
			// 第二个按钮不可见
			secondBtn.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (!isClickAllowed()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_video_delete_cancel:
			dismiss();
			break;
		// The first button reports 0 and the second reports 1 through onChoice. Both dismiss
		// even when no listener is set.
		case R.id.tv_video_delete_first:
			if (resultListener != null) {
				resultListener.onChoice(0);
			}
			dismiss();
			break;
		case R.id.tv_video_delete_second:
			if (resultListener != null) {
				resultListener.onChoice(1);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(0, android.R.style.Theme_Holo_Light_Panel);
		super.onCreate(savedInstanceState);
		// Restores the mode after recreation, since the no-argument constructor leaves it at 0.
		if (savedInstanceState != null) {
			buttonMode = savedInstanceState.getInt("buttonMode");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key that onCreate reads back.
		outState.putInt("buttonMode", buttonMode);
	}

	@Override
	public Dialog onCreateDialog(Bundle instanceState) {
		Dialog dialog = super.onCreateDialog(instanceState);
		// 设置窗口位置动画
		dialog.getWindow().getAttributes().windowAnimations = R.style.login_window_anim;
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Texts are re-applied on every resume, so a setter called while the dialog is shown takes
		// effect after the next resume.
		updateButtons();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() == null) {
			return;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// Keeps the window's current height and stretches only the width to the display.
		int height = getDialog().getWindow().getAttributes().height;
		getDialog().getWindow().setLayout(width, height);
	}
	
	
}

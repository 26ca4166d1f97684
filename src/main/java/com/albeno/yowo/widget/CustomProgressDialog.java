/*
 * Loading dialog whose layout holds an image with a frame animation as its background. The
 * animation starts once the dialog window's focus changes. A back press notifies an optional
 * HideDialogListener before the dialog is cancelled.
 */
package com.albeno.yowo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.albeno.common.util.Logger;
import com.albeno.yowo.R;

/**
 * 自定义Progress对话框
 */
public class CustomProgressDialog extends Dialog {
	/**
	 * Only the most recently created dialog is tracked. A focus change in a dialog starts its own
	 * animation.
	 */
	private static CustomProgressDialog instance = null;


	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	protected CustomProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ImageView loadingView = (ImageView)findViewById(R.id.iv_dlg_progress);
		if(loadingView != null) {
		    // The background is cast to AnimationDrawable, so the layout must give iv_dlg_progress
		    // one. It is started here because by the time focus changes, the drawable is attached
		    // to a window.
		    AnimationDrawable animationDrawable = (AnimationDrawable)loadingView.getBackground();
		    animationDrawable.start();
		}
	}

	/**
	 * 显示一个progress。
	 * @param context
	 * @return
	 */
	public static CustomProgressDialog create(Context context) {
		//设置dialog的主题
		instance = new CustomProgressDialog(context, R.style.CustomTimeDialog);
		// The caller must call show().
		instance.setContentView(R.layout.dlg_progress_dialog);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;

        return instance;
	}

	/**
	 * 显示一个progress。
	 * @param context
	 * @return
	 */
	public static CustomProgressDialog createWithHeight(Context context, int height) {
		//设置dialog的主题
		instance = new CustomProgressDialog(context, R.style.CustomTimeDialog);
		instance.setContentView(R.layout.dlg_progress_dialog);
		// The window is centred horizontally and given a fixed height in pixels from the caller.
		instance.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;
		instance.getWindow().getAttributes().height = height;
		return instance;
	}
	
	HideDialogListener hideListener;
	public interface HideDialogListener {
		public void onHide();
	}

	public void setHideListener(HideDialogListener listener) {
		this.hideListener = listener;
	}
	/**
	 * 重写返回键
	 */
	@Override
	public void onBackPressed() {
		Logger.logDebug("onItemClick CustomProgressDialog onbackkeydown");
		if(hideListener != null) {
			// The listener runs before super.onBackPressed, which cancels the dialog when it is
			// cancelable.
			hideListener.onHide();
		}
		super.onBackPressed();
	}
}

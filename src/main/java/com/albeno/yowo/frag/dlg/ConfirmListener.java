package com.albeno.yowo.frag.dlg;

/**
 * 确认按钮被点击后的处理
 */
public interface ConfirmListener {
	/**
	 * 点击确定
	 */
	public void onConfirm();

	/**
	 * 点击取消
	 */
	public void onCancel();
}

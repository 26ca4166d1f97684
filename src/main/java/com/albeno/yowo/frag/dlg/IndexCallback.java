package com.albeno.yowo.frag.dlg;

/**
 * 登录后的回调处理
 */
public interface IndexCallback {
	/**
	 * 登录成功后回调
	 * 
	 * @param type int
	 */
	public void onIndexSelected(int type);
}

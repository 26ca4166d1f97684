package com.albeno.yowo.frag.dlg;

/**
 * 刷新监听器
 */
public interface RefreshListener {
	/**
	 * 刷新操作
	 */
	void onRefresh();
}

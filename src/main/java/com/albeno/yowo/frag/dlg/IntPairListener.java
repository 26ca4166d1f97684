/*
 * Callback that passes a result and a position together as two ints.
 */
package com.albeno.yowo.frag.dlg;

/**
 * 兼容多个参数传递的方案
 */
public interface IntPairListener {
	public void onProgress(int ret, int position);
}

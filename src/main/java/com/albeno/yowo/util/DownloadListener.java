/*
 * Callbacks for reporting a download's start, progress, result, failure and completion.
 */
package com.albeno.yowo.util;

/**
 * 下载监听
 */
public interface DownloadListener{
	public void onResult(String result);
	public void onStart();
	public void onProgress(int progress);
	public void onFailed(String errorMsg);
	public void onComplete();
}

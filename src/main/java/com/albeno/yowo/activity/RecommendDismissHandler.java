package com.albeno.yowo.activity;

import android.content.SharedPreferences;

import com.albeno.yowo.frag.dlg.IndexCallback;

class RecommendDismissHandler implements IndexCallback {
	
	final HomeActivity activity;
	
	RecommendDismissHandler(HomeActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * The index is ignored. "recommend_once" defaults to true, so showRecommendTask runs once, on
	 * the first dismissal.
	 */
	public void onIndexSelected(int index) {
		activity.onLoggedIn();
		if (activity.getApp2().getPreferences().getBoolean("recommend_once", true)) {
			// 第一次启动
			activity.getApp2().getTaskExecutor().execute(activity.showRecommendTask);
			// 保存启动记录
			SharedPreferences.Editor editor = activity.getApp2().getPreferences().edit();
			editor.putBoolean("recommend_once", false);
			// commit writes at once, so the flag is stored before this returns.
			editor.commit();
		}
	}
}

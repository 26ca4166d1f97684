/*
 * Fetches the recommend list from the API client, passing two empty strings. Only a non-null,
 * non-empty result is shown, in a new RecommendFragment dialog; otherwise nothing appears.
 */
package com.albeno.yowo.activity;

import com.albeno.yowo.frag.dlg.RecommendFragment;

import java.util.List;

class ShowRecommendTask implements Runnable {
	
	final BaseActivity activity;
	
	ShowRecommendTask(BaseActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void run() {
		List recommendList = activity.getApp2().getApiClient().getRecommendList("", "");
		if (recommendList != null && recommendList.size() > 0) {
			RecommendFragment fragment1 = new RecommendFragment(recommendList);
			fragment1.show(activity.getFragmentManager(), null);
		}
	}
	
}

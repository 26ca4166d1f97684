package com.albeno.yowo.activity;

import com.albeno.yowo.frag.dlg.RecommendFragment;

import java.util.List;

/**
 * ShowRecommendTask for the topic page.
 */
class ShowRecommendTask2 implements Runnable {

	final TopicActivity activity;

	ShowRecommendTask2(TopicActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void run() {
		// Null or empty results show nothing; otherwise the recommend dialog is shown.
		List recommendList = activity.getApp2().getApiClient().getRecommendList("", "");
		if (recommendList != null && recommendList.size() > 0) {
			RecommendFragment fragment1 = new RecommendFragment(recommendList);
			fragment1.show(activity.getFragmentManager(), null);
		}
	}

}

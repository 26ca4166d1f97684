/*
 * Fetches the result lists through the API client on the calling thread and stores them in the
 * application as its share text templates.
 */
package com.albeno.yowo.activity;

import com.albeno.yowo.model.ResultLists;

class LoadShareTextsRunnable implements Runnable {

	final HomeActivity activity;

	LoadShareTextsRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ResultLists results = activity.getApp2().getApiClient().fetchResultLists();
		// A null result leaves the stored result lists unchanged.
		if (results != null) {
			activity.getApp2().setShareTextTemplates(results);				
		}
	}
}

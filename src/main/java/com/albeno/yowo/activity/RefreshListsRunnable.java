/*
 * Refreshes two shared app lists on a worker thread. Interests go into the download list. Music,
 * sorted by NameCollatorComparator, goes into the cache list.
 */
package com.albeno.yowo.activity;

import java.util.Collections;
import java.util.List;

class RefreshListsRunnable implements Runnable {

	final HomeActivity activity;

	RefreshListsRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 优先使用服务器返回的列表并写入缓存，否则读取本地缓存
		List interestList = activity.getApp2().getApiClient().fetchInterests();
		// Only a non-empty server list replaces the stored one. A null or empty response falls
		// back to the database copy, so a failed fetch does not delete what is stored.
		if (interestList != null && interestList.size() > 0) {				
			activity.getApp2().getDatabase().deleteAllEffectGroupsAndEffects();				
			activity.getApp2().getDatabase().saveEffectGroups(interestList);
		} else {
			interestList = activity.getApp2().getDatabase().getEffectGroups();
		}				
		activity.getApp2().getDownloadList().clear();
		activity.getApp2().getDownloadList().addAll(interestList);
		
		List musicList = activity.getApp2().getApiClient().fetchMusic();
		// The music list follows the same rule: it is sorted and saved only when the server
		// returns entries.
		if (musicList != null && musicList.size() > 0) {
			Collections.sort(musicList, new NameCollatorComparator(activity));
			activity.getApp2().getDatabase().deleteMusics();
			activity.getApp2().getDatabase().saveMusics(musicList);
		} else {
			musicList = activity.getApp2().getDatabase().getMusicList();
		}
		
		activity.getApp2().getCacheList().clear();
		activity.getApp2().getCacheList().addAll(musicList);
	}
}

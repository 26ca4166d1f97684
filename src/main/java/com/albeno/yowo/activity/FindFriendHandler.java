/*
 * Routes user lists into whichever of FindFriendActivity's three lists matches tabIndex: 0 for
 * search results, 1 for recommendations and any other value for ranking. Code 1020 appends a
 * further page and code 1021 replaces the list's contents; in both cases updateListData redraws.
 */
package com.albeno.yowo.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class FindFriendHandler extends Handler {

	final FindFriendActivity activity;
	
	FindFriendHandler(FindFriendActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1020:
			final List italianList = (List)msg.obj;
			// tabIndex is read when the message arrives, so switching tabs before then puts the
			// results into the new tab's list.
			if (activity.tabIndex == 0) {
				activity.searchResults.addAll(italianList);
			} else if (activity.tabIndex == 1) {
				activity.recommendList.addAll(italianList);
			} else {
				activity.rankingList.addAll(italianList);
			}
			activity.updateListData();
			break;
		case 1021:
			final List users = (List)msg.obj;
			if (activity.tabIndex == 0) {
				activity.searchResults.clear();
				activity.searchResults.addAll(users);
			} else if (activity.tabIndex == 1) {
				activity.recommendList.clear();
				activity.recommendList.addAll(users);
			} else {
				activity.rankingList.clear();
				activity.rankingList.addAll(users);
			}
			activity.updateListData();
			break;
		}
	}

}

/*
 * Compares each fan's current hasFollowed with the flag FansAdapter.snapshotFollowStates recorded
 * at the same index. For each changed user found in the app's messages list, it copies the new
 * flag to that entry and to every matching user in the home feeds and the follow list.
 */
package com.albeno.yowo.adapter;

import com.albeno.common.util.Logger;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.model.VideoInfo;

import java.util.Iterator;

class FollowStateSync implements Runnable {
	
	final FansAdapter owner;
	
	FollowStateSync(FansAdapter x) {
		owner = x;
	}
	
	public void run() {
		if ((owner.users != null) && (owner.followStates != null)) {
			for(int i = 0; i < owner.users.size(); i++) {
				UserInfo2 person = (UserInfo2)owner.users.get(i);
				// Unboxes the snapshot Boolean; index i assumes users and followStates were
				// aligned by the last snapshot.
				if (person.hasFollowed != (Boolean)owner.followStates.get(i)) {
					boolean former = (Boolean)owner.followStates.get(i);
                    Logger.logError("UserFansAdater sendRequest:" +i + person.hasFollowed+","+person.userId);

					// indexOf relies on UserInfo2 equality; a changed user missing from messages
					// is not propagated to the feeds either.
					int candidate = owner.activity.getApp2().getMessages().indexOf(person);
					if (candidate != -1) {
						UserInfo2 u = owner.activity.getApp2().getMessages().get(candidate);
						u.hasFollowed = person.hasFollowed;
						for(Iterator iter = owner.activity.getApp2().getHomeFeeds().iterator();iter.hasNext();) {
							VideoInfo vi = (VideoInfo)iter.next();
							// Feed entries are matched by userId string, not by object identity.
							if (vi.user.userId.equals(u.userId))
								vi.user.hasFollowed = u.hasFollowed;
						}
						
						for(Iterator iter = owner.activity.getApp2().getFollowList().iterator();iter.hasNext();) {
							VideoInfo vi = (VideoInfo)iter.next();
							if (vi.user.userId.equals(u.userId))
								vi.user.hasFollowed = u.hasFollowed;
						}						
					}
				}
			}
		}
	}	
}

package com.albeno.yowo.frag;

import com.albeno.yowo.model.UserInfo2;

/**
 * Told by UserFragment when its user has loaded, and when the fans or follow list came back
 * with changes for the current user.
 */
public interface VideoListCallback {

    public void onUserLoaded(UserInfo2 user);

    public void onEmpty();
}

/*
 * Redraws the current holder's photo flow with the number of users in favorUsers, and skips the
 * call while that list is null.
 */
package com.albeno.yowo.adapter;

/**
 * 刷新点赞列表总数
 * 
 */
class ListSizeUpdater implements Runnable {
    final FavorUsersLoader loader;

    ListSizeUpdater(FavorUsersLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.adapter.favorUsers != null) {
            loader.adapter.bindPhotoFlow(loader.adapter.currentHolder.photoFlow,
                    loader.adapter.favorUsers.size());
        }
    }
}

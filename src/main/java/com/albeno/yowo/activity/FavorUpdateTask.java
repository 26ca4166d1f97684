package com.albeno.yowo.activity;

/**
 * After a favor request: flips the icon back when the request failed, and re-enables the button.
 */
class FavorUpdateTask implements Runnable {

    final TopicActivity activity;

    FavorUpdateTask(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.favorState != activity.favored) {
            activity.updateFavorState();
        }
        activity.favorIb.setClickable(true);
    }
}

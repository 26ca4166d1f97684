/*
 * VideoPublishTask runs this on the UI thread when saving was chosen. It logs the event, saves the
 * built file to the draft box and refreshes the personal page.
 */
package com.albeno.yowo.frag;

import com.albeno.yowo.model.MediaFile;

class SaveDraftTask implements Runnable{
    final VideoPublishTask task;
    final MediaFile video;
    
    SaveDraftTask(VideoPublishTask task, MediaFile video) {
        this.task = task;
        this.video = video;
    }
    
    @Override
    public void run() {
        task.fragment.getApp().appendLog("HomeActivity,video,save,draft;");
        task.fragment.saveToDraftBox(video);
        task.fragment.activity.refreshPersonalFragment();
    }
}

package com.albeno.yowo.util;

class ShowUpdateDialogRunnable implements Runnable{
    final UpdateChecker owner;
    ShowUpdateDialogRunnable(UpdateChecker updatechecker){
        this.owner = updatechecker;
    }
    @Override
    public void run () {
        // Always opens as cancelable. SettingUpdateCheckRunnable posts this to the UI thread.
        owner.showUpgradeDialog(true);
    }
}

package com.albeno.yowo.util;

class SetFlagTask implements Runnable
{
    final UpdateChecker updater;
    
    SetFlagTask(UpdateChecker updater)
    {
        this.updater = updater;
    }

    @Override
    public void run()
    {
        // Always passes true; what the flag means lies in showFeedbackDialog.
        updater.showFeedbackDialog(true);
    }

}

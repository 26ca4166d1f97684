/*
 * Runnable whose run calls showFeedbackDialog(true) on the UpdateChecker passed to its
 * constructor.
 */
package com.albeno.yowo.util;

class ShowFeedbackDialogTask implements Runnable
{
    final UpdateChecker updater;
    
    ShowFeedbackDialogTask(UpdateChecker updater)
    {
        this.updater = updater;
    }

    @Override
    public void run()
    {
        updater.showFeedbackDialog(true);
    }

}

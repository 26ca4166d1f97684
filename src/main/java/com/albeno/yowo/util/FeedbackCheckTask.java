/*
 * Runnable whose run calls showFeedbackIfNeeded on the UpdateChecker it was built with.
 */
package com.albeno.yowo.util;

class FeedbackCheckTask implements Runnable
{
    final UpdateChecker updater;
    
    FeedbackCheckTask(UpdateChecker updater)
    {
        this.updater = updater;
    }

    @Override
    public void run()
    {
        updater.showFeedbackIfNeeded();
    }
}

package com.albeno.yowo.util;

class ClearTask implements Runnable
{
    final UpdateChecker updater;
    
    ClearTask(UpdateChecker updater)
    {
        this.updater = updater;
    }

    @Override
    public void run()
    {
        // Holds no state of its own and delegates entirely to the checker.
        updater.showFeedbackIfNeeded();
    }
}

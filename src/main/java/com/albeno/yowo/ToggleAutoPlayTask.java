package com.albeno.yowo;

class ToggleAutoPlayTask implements Runnable
{

    final YowoApplication app;
    final boolean enabled;

    ToggleAutoPlayTask(YowoApplication yowoapplication, boolean flag)
    {
        app = yowoapplication;
        enabled = flag;
    }

    /**
     * On: auto-play follows the Wi-Fi and mobile settings again. Off: auto-play stops.
     */
    public void run()
    {
        if (enabled)
        {
            app.updateAutoPlay();
        } else
        {
            app.setAutoPlayEnabled(false);
        }
    }
}

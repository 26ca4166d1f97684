/*
 * Runnable that passes the "icon" asset folder and the absolute external files directory path to
 * the application's copyAssets.
 */
package com.albeno.yowo;

class IconDirInitTask implements Runnable
{

    final YowoApplication app;

    IconDirInitTask(YowoApplication yowoapplication)
    {
        app = yowoapplication;
    }

    public void run()
    {
        app.copyAssets("icon", app.getExternalFilesDir("").getAbsolutePath(), false);
    }
}

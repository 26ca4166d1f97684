/*
 * Runnable that passes the "music" asset folder and the absolute external files directory path to
 * the application's copyAssets.
 */
package com.albeno.yowo;

class MusicDirInitTask implements Runnable
{

    final YowoApplication app;

    MusicDirInitTask(YowoApplication yowoapplication)
    {
        app = yowoapplication;
    }

    public void run()
    {
        app.copyAssets("music", app.getExternalFilesDir("").getAbsolutePath(), false);
    }
}

/*
 * Runnable that, when run, passes its stored text string to the shared ImageLoader singleton's
 * download method.
 */
package com.albeno.yowo.wxapi;

import com.albeno.yowo.util.ImageLoader;

class SendTextTask implements Runnable
{
    final WXEntryActivity activity;
    final String text;

    SendTextTask(WXEntryActivity activity, String text)
    {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run()
    {
        ImageLoader.getInstance().download(text);
    }
}

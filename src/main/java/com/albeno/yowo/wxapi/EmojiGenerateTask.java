/*
 * Runnable that has the activity's ffmpeg helper split a video into GIF frames under the emoji
 * storage directory.
 */
package com.albeno.yowo.wxapi;

import com.albeno.common.util.Logger;
import com.albeno.yowo.util.StoragePaths;

class EmojiGenerateTask implements Runnable
{
    final WXEntryActivity activity;

    EmojiGenerateTask(WXEntryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Logger.logDebug("Yowo doGenerateEmojiTask");
        // gifPath is read at run time, not at construction.
        activity.ffmpegUtil.splitVideoIntoGifFrame(
                activity.gifPath,
                StoragePaths.emojiDir);
    }
}

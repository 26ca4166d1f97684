/*
 * Rebuilds the application's draft list from the folders under a draft directory, adding one
 * checked VideoInfo per folder with the video's path and the loaded item's tag as thumbnail.
 */
package com.albeno.yowo;

import com.albeno.yowo.model.MediaFile;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.util.FileUtils;

import java.io.File;

class LoadDraftTask implements Runnable
{

    final YowoApplication app;
    final String draftPath;

    LoadDraftTask(YowoApplication yowoapplication, String s)
    {
        app = yowoapplication;
        draftPath = s;
    }

    /**
     * Lists the drafts under draftPath: each subfolder without an uploading flag is one draft,
     * shown by its first .mp4 that loads.
     */
    public void run()
    {
        File[] folders = draftPath == null ? null : new File(draftPath).listFiles();
        // A missing path or an unreadable directory returns before the clear, so the previous list
        // stays.
        if (folders == null)
        {
            return;
        }
        app.getDrafts().clear();
        for (File folder : folders)
        {
            File[] files = folder.listFiles();
            // Plain files also return null from listFiles and are skipped, as are folders with the
            // uploading flag.
            if (files == null || FileUtils.hasUploadingFlag(folder.getAbsolutePath()))
            {
                continue;
            }
            for (File file : files)
            {
                String filePath = file.getAbsolutePath();
                // The suffix test has no dot; a folder whose videos all fail to load adds no
                // entry.
                if (filePath.endsWith("mp4"))
                {
                    MediaFile item = FileUtils.loadVideoItem(filePath);
                    if (item != null)
                    {
                        VideoInfo info = new VideoInfo();
                        info.checked = true;
                        info.videoUrl = filePath;
                        info.thumbUrl = item.tag;
                        app.getDrafts().add(info);
                        break;
                    }
                }
            }
        }
    }
}

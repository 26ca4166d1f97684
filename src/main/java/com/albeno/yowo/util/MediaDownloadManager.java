/*
 * Singleton that starts media downloads on a two-thread pool and keeps the expected file sizes in
 * a properties file. download returns early when the address, storage or network is missing and
 * checks the cache through isCached. Otherwise it runs a DownloadTask at once or parks it on the
 * pendingTasks stack. DownloadTask writes each remote length into properties and pops pending
 * tasks when it ends, so both classes share properties, propertiesPath, pendingTasks and executor.
 */
package com.albeno.yowo.util;

import android.text.TextUtils;

import com.albeno.common.util.IdGenerator;
import com.albeno.common.util.NetUtil;
import com.albeno.common.util.SdCardUtil;
import com.albeno.yowo.YowoApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Stack;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 下载管理工具类
 */
public class MediaDownloadManager {

    private static MediaDownloadManager instance = null;
    private static final Object instanceLock = new Object();
    ThreadPoolExecutor executor = null;
    /**
     * Maps a URL token to the remote length as text; it is loaded once here and rewritten by
     * DownloadTask under a lock on this object.
     */
    Properties properties = null;
    String propertiesPath = null;
    /**
     * Raw stack of waiting DownloadTask objects, pushed by download and popped by finishing tasks.
     */
    Stack pendingTasks = new Stack();

    private MediaDownloadManager() {
        // Two fixed threads; download reads the active count to choose between running a task and
        // parking it.
        this.executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(2);
        this.properties = new Properties();
        try {
            // The properties file sits in the video cache directory, named by the token of the app
            // name; a missing file is created empty so that loading works on first launch.
            this.propertiesPath = StoragePaths.videoCacheDir + File.separator + IdGenerator.generate(YowoApplication.getInstance().getAppName());
            File file = new File(this.propertiesPath);
            if(!file.exists()) {
                file.createNewFile();
            }
            FileInputStream inputStream = new FileInputStream(file);
            this.properties.load(inputStream);
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The synchronized method keeps concurrent first calls from creating two instances.
     */
    public static synchronized MediaDownloadManager getInstance() {
        if(instance == null) {
            synchronized (instanceLock) {
                instance = new MediaDownloadManager();
            }
        }
        return instance;
    }

    /**
     * 是否已缓存该资源
     */
    private boolean isCached(String mediaAddress, MediaType type, DownloadListener listener) {
        // Cached means the file exists and its length equals the length recorded for its token,
        // e.g. recorded 1048576 with a 1048576-byte file gives true; a 524288-byte partial file
        // gives false and onStart is sent.
        String finalFilePath = null;
        String token = IdGenerator.generate(mediaAddress);
        if(type == MediaType.IMAGE) {
            finalFilePath = StoragePaths.imageCacheDir + File.separator + token;
        } else if(type == MediaType.VIDEO) {
            finalFilePath = StoragePaths.videoCacheDir + File.separator + token;
        } else if(type == MediaType.MUSIC) {
            finalFilePath = StoragePaths.musicDir + File.separator + token;
        } else if(type == MediaType.EFFECT) {
            finalFilePath = StoragePaths.imageCacheDir + File.separator + token;
        }
        File file = new File(finalFilePath);
        //文件存在 且 文件大小和远程一致  视为已缓存
        if (file.exists() && properties.containsKey(token)) {
            Long size = Long.valueOf(properties.getProperty(token) );
            long propertyValue = size != null ? size.longValue():0;
            if(file.length() == propertyValue) {
                if (listener != null) {
                    listener.onFailed(finalFilePath);
                }
                return true;
            }
        }

        if(listener != null) {
            listener.onStart();
        }
        return false;
    }

    /**
     * 下载指定媒体资源 指定地址
     */
    public void download(String mediaAddress, MediaType type, DownloadListener listener) {
        // With no address or no mounted SD card, nothing starts and the listener hears nothing.
        if(TextUtils.isEmpty(mediaAddress) || !SdCardUtil.isSdCardMounted()) {
            return;
        }

        // Offline, only an existing video file is reported back; other types return silently.
        if(!NetUtil.isNetworkAvailable()) {
            if(type == MediaType.VIDEO) {
                String token = IdGenerator.generate(mediaAddress);
                String finalFilePath = StoragePaths.videoCacheDir + File.separator + token;
                File file = new File(finalFilePath);
                if(file.exists()) {
                    listener.onFailed(finalFilePath);
                }
            }
            return;
        }

        //本地已有缓存
        if (isCached(mediaAddress, type, listener)) {
            return;
        }

        //同时下载的文件数量不能超过2个
        DownloadTask task = new DownloadTask(this, mediaAddress, type, listener);
        // Only a task that cannot run at once is pushed. DownloadTask starts the next one when it
        // finishes.
        if (this.executor.getActiveCount() < 2) {
            this.executor.execute(task);
        } else {
            this.pendingTasks.push(task);
            // At most 20 tasks wait; the 21st push drops the oldest one at the bottom of the
            // stack, which then gets no callback.
            if (this.pendingTasks.size() > 20) {
                this.pendingTasks.remove(0);
            }
        }
    }

    public boolean isVideoCached(String url) {
        return isCached(url, MediaType.VIDEO, null);
    }


    /**
     * Removes only runnables still in the executor's own queue; running tasks and tasks on
     * pendingTasks are left as they are.
     */
    public void cancelAll() {
        for (Iterator localIterator = this.executor.getQueue().iterator(); localIterator.hasNext();) {
            Runnable task = (Runnable) localIterator.next();
            this.executor.remove(task);
        }
    }
}

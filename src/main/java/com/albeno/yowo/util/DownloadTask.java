/*
 * Downloads one media URL into a cache file named by IdGenerator's token for that URL, resuming
 * from the bytes already on disk. run picks the directory from mediaType and calls doDownload.
 * doDownload first asks fetchRemoteLength for the size, which is also recorded in the manager's
 * shared properties file under the same token. It then calls prepareFile to choose the resume
 * offset and streams the rest with a Range request. The listener hears onResult, onComplete or
 * onFailed, and afterwards the worker hands a waiting task from the manager's pendingTasks stack
 * to the manager's executor.
 */
package com.albeno.yowo.util;

import com.albeno.common.util.IdGenerator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 媒体资源下载任务
 */
class DownloadTask implements Runnable {

    /**
     * Supplies the properties file, its path, the pendingTasks stack and the executor used after
     * each download.
     */
    final MediaDownloadManager manager;

    String url;
    MediaType mediaType;
    DownloadListener listener;
    /**
     * Checked once per buffer read; once true, the copy loop stops and onComplete is sent instead
     * of onResult.
     */
    boolean cancelled;

    public DownloadTask(MediaDownloadManager manager, String url, MediaType mediaType, DownloadListener listener) {
        this.manager = manager;
        this.cancelled = false;
        this.url = url;
        this.mediaType = mediaType;
        this.listener = listener;
    }

    /**
     * 检测缓存文件 是否需要续传
     * @param total 媒体文件总大小
     * @return 已下载文件的长度
     */
    private long prepareFile(File prepareFile, long total) {
        // Returns the byte offset to resume from: 300 local bytes against 1000 remote gives 300,
        // 1000 against 1000 gives 1000 (treated as finished), and 1200 against 1000 deletes the
        // file and gives 0. When total is -1 or 0, any existing file ends up replaced by an empty
        // one.
        long currentLength = 0L;
        if (prepareFile.exists()) {
            currentLength = prepareFile.length();
            //本地文件比远程文件大 删除后重头下载
            if (currentLength >= total) {
                if(currentLength != total) {
                    prepareFile.delete();
                    currentLength = 0;
                }
            }
        }

        // A zero offset always leaves a newly created empty file; a failed createNewFile is only
        // printed and the download still goes ahead.
        if(currentLength == 0L) {
            prepareFile.delete();
            try {
                prepareFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return currentLength;
    }

    /**
     * 下载资源
     */
    private void doDownload(String finalFilePath) {
        File file = new File(finalFilePath);
        long remoteLength = this.fetchRemoteLength(this.url);
        long localLength = prepareFile(file, remoteLength);

        // 已下载
        if (remoteLength > 0 && localLength == remoteLength) {
            // A file that already matches a known positive remote length is reported without
            // opening a download connection.
            if (listener != null) {
                listener.onResult(finalFilePath);
            }
            return;
        }

        try {
            byte[] buf = new byte[10240];
            URL remoteUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) remoteUrl.openConnection();
            conn.setRequestProperty("User-Agent", "Android");
            // Asks for the bytes from the offset onward, e.g. offset 300 sends bytes=300-, and
            // offset 0 requests the whole file.
            conn.setRequestProperty("Range", "bytes=" + localLength + "-");
            //下载流
            BufferedInputStream bis = null;
            //写文件流
            RandomAccessFile out = null;
            try {
            bis = new BufferedInputStream(conn.getInputStream());
            out = new RandomAccessFile(finalFilePath, "rw");
            // A server that ignores the range sends the whole body, so the file is rewritten from the start.
            if (localLength > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                localLength = 0;
                out.setLength(0);
            }
            out.seek(localLength);
            while (!cancelled) {
                int size = bis.read(buf);
                if (size == -1) {
                    break;
                }
                out.write(buf, 0, size);
                if (listener != null && remoteLength > 0) {
                    // Percent is the file size so far over the remote length, e.g. 512000 of
                    // 1024000 bytes gives 50; it is skipped when the remote length is not
                    // positive.
                    listener.onProgress((int) (out.length() * 100 / remoteLength));
                }
            }

            } finally {
                // The file and stream are closed and the connection dropped even when reading
                // throws; the exception then reaches the outer catch.
                if (out != null) {
                    out.close();
                }
                if (bis != null) {
                    bis.close();
                }
                conn.disconnect();
            }

            //取消
            if (cancelled) {
                if (listener != null) {
                    listener.onComplete();
                }
            } else {
                if (listener != null) {
                    listener.onResult(finalFilePath);
                }
            }
        } catch (Exception e) {
            // Any error deletes the partial file, so the next attempt starts from zero. The
            // listener gets the error through onFailed.
            e.printStackTrace();
            file.delete();
            if (listener != null) {
                listener.onFailed(e.toString());
            }
        }
    }

    /**
     * Opens a separate connection only to read the Content-Length, then rewrites the whole
     * properties file with that length under the URL's token so MediaDownloadManager.isCached can
     * compare it with the file size later. The lock on the shared Properties keeps both worker
     * threads from storing at once. Errors are printed, and whatever length was read is returned.
     */
    private long fetchRemoteLength(String url) {
        long fileLength = 0L;
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            fileLength = conn.getContentLength();
            conn.disconnect();

            synchronized (this.manager.properties) {
                FileOutputStream fos = new FileOutputStream(this.manager.propertiesPath);
                try {
                    String token = IdGenerator.generate(url);
                    this.manager.properties.put(token, String.valueOf(fileLength));
                    this.manager.properties.store(fos, "");
                } finally {
                    fos.close();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileLength;
    }

    @Override
    public void run() {
        // The path is the URL token inside the directory for the media type; IMAGE and EFFECT
        // share the image cache directory.
        String finalFilePath = null;
        String token  = IdGenerator.generate(url);
        if(mediaType == MediaType.IMAGE) {
            finalFilePath = StoragePaths.imageCacheDir + File.separator + token;
        } else if(mediaType == MediaType.VIDEO) {
            finalFilePath = StoragePaths.videoCacheDir + File.separator + token;
        } else if(mediaType == MediaType.MUSIC) {
            finalFilePath = StoragePaths.musicDir + File.separator + token;
        } else if(mediaType == MediaType.EFFECT) {
            finalFilePath = StoragePaths.imageCacheDir + File.separator + token;
        }

        doDownload(finalFilePath);

        // However the download ended, the most recently pushed waiting task starts, which keeps
        // the two-worker chain running.
        if (!this.manager.pendingTasks.isEmpty()) {
            DownloadTask next = (DownloadTask) this.manager.pendingTasks.pop();
            this.manager.executor.execute(next);
        }
    }
}

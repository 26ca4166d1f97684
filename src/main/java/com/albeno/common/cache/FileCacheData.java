package com.albeno.common.cache;

import com.albeno.common.http.FileTransfer;

/**
 * The file cache as the app sees it: YowoApplication.getFileCache() hands out its API client,
 * which fetches the configuration, uploads logs and downloads files.
 */
public interface FileCacheData extends FileTransfer {
}

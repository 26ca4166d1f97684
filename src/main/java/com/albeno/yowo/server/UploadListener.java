/*
 * Upload callbacks: a bare error signal, integer percent progress, and the success JSON as a
 * string.
 */
package com.albeno.yowo.server;

public interface UploadListener {
    void onError();
    void onProgress(int percent);
    void onSuccess(String json);
}

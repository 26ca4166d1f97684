package com.albeno.yowo.server;

import com.albeno.yowo.YowoApplication;

/**
 * Carries the publish fields through the uploads: the video file first, then its thumbnail
 * (uploadFileDirect), then the publish request with both keys. Qiniu reports on the main thread,
 * so the publish request runs on the task executor.
 */
class VideoPublishCallback implements ResultCallback, Runnable {
    final YowoApiClient client;
    final String uploadToken;
    final String description;
    final String tags;
    final String interestId;
    final String type;
    final String videoPath;
    final String thumbPath;
    final String trackPath;
    final String weiboToken;
    final UploadListener listener;
    private String videoKey;
    private String thumbKey;

    VideoPublishCallback(YowoApiClient client, String uploadToken, String description, String tags,
            String interestId, String type, String videoPath, String thumbPath, String trackPath,
            String weiboToken, UploadListener listener) {
        this.client = client;
        this.uploadToken = uploadToken;
        this.description = description;
        this.tags = tags;
        this.interestId = interestId;
        this.type = type;
        this.videoPath = videoPath;
        this.thumbPath = thumbPath;
        this.trackPath = trackPath;
        this.weiboToken = weiboToken;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String key) {
        if (videoKey == null) {
            videoKey = key;
            client.uploadFileDirect(uploadToken, thumbPath, this, listener);
        } else {
            thumbKey = key;
            YowoApplication.getInstance().getTaskExecutor().execute(this);
        }
    }

    @Override
    public void onFailure(String error) {
        listener.onError();
    }

    /**
     * publishVideo hands its values on to ApiClient2.uploadVideo(url_video, url_thumb, url_audio,
     * comment, type, boxstring, tags, interest_id, weibo_token) in this order.
     */
    @Override
    public void run() {
        client.publishVideo(videoKey, thumbKey, "", description, type, trackPath, tags,
                interestId, weiboToken, listener);
    }
}

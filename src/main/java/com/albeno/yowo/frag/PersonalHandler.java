/*
 * Applies the personal page's background results on the handler's thread. Message 2500, from
 * PersonalLoadTask, rebuilds the app's draft list: one local draft for each folder under the draft
 * path that has no uploading flag, followed by the fetched videos, and then shows either the list
 * or the empty row. Message 2502, from PersonalMoreTask, appends a further page and clears
 * dataRequested so another page can be asked for.
 */
package com.albeno.yowo.frag;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.albeno.common.util.DensityUtil;
import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.model.MediaFile;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.util.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 个人中心消息处理类
 */
class PersonalHandler extends Handler {

    final PersonalFragment fragment;

    PersonalHandler(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2500:
                fragment.dismissProgress();
                // The shared draft list is cleared first so that a reload does not repeat entries.
                // Local drafts are then added ahead of the server videos.
                fragment.getApp().getDrafts().clear();
                List<VideoInfo> videos = (List<VideoInfo>) msg.obj;
                File drape = new File(YowoApplication.getInstance().getDraftPath());
                for (File vp : drape.listFiles()) {
                    // Folders flagged as uploading are skipped, so a video being published does
                    // not also show as a draft.
                    if (!FileUtils.hasUploadingFlag(vp.getAbsolutePath())) {
                        for (File dp : vp.listFiles()) {
                            String filePath = dp.getAbsolutePath();
                            if (filePath.endsWith("mp4")) {
                                VideoInfo vi = new VideoInfo();
                                MediaFile file = FileUtils.loadVideoItem(filePath);
                                if (file != null) {
                                    vi.checked = true;
                                    vi.videoUrl = filePath;
                                    vi.thumbUrl = file.tag;
                                    fragment.getApp().getDrafts().add(vi);
                                    // Only the first mp4 with a readable saved item is taken from
                                    // each folder.
                                    break;
                                }
                            }
                        }
                    }
                }

                if (videos != null && videos.size() > 0) {
                    fragment.getApp().getDrafts().addAll(videos);
                }
                if (fragment.getApp().getDrafts().size() > 0) {
                    fragment.personalListView.setVisibility(View.VISIBLE);
                    fragment.videoAdapter.reloadVideos();
                    fragment.personalListView.setRawY(DensityUtil.dpToPx(fragment.getActivity(), 250.0F));
                    fragment.personalListView.setHeaderOffset(DensityUtil.getStatusBarHeight(fragment.getActivity()));
                    fragment.userFragment.hideEmptyRow();
                } else {
                    fragment.personalListView.setVisibility(View.GONE);
                    fragment.userFragment.showEmptyRow();
                }
                break;
            case 2502:
                List<VideoInfo> moreVideos = (List<VideoInfo>) msg.obj;
                if (moreVideos != null) {
                    // A page shorter than 10 is treated as the last one: the user is told and
                    // pull-to-load is disabled. For example, 7 returned videos are appended and no
                    // further page is offered.
                    if (moreVideos.size() < 10) {
                        ToastUtil.showShortToast(R.string.msg_get_from_network_empty);
                        fragment.personalListView.setPullLoadEnable(false);
                    }
                    fragment.getApp().getDrafts().addAll(moreVideos);
                    fragment.videoAdapter.reloadVideos();
                } else {
                    // A null page means the request failed. Nothing is appended, but load-more
                    // still stops and dataRequested is cleared.
                    ToastUtil.showShortToast(R.string.msg_get_from_network_faild);
                }
                fragment.personalListView.stopLoadMore();
                fragment.dataRequested = false;
                break;
        }
    }
}

/*
 * Handles a click on a row's extra image. It takes a video id from the message link and fetches
 * the video through the API client. It then opens VideoDetailActivity for a result, or shows a
 * long toast when no video comes back.
 */
package com.albeno.yowo.adapter;

import android.content.Intent;
import android.view.View;

import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.VideoDetailActivity;
import com.albeno.yowo.model.MessageInfo;
import com.albeno.yowo.model.VideoInfo;

class OpenVideoDetailRunnable implements Runnable {

    final UserMsgAdapter adapter;
    final View           view;

    OpenVideoDetailRunnable(UserMsgAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    public void run() {

        int position = (Integer) view.getTag();
        // 视频 id 位于链接最后一个 '=' 之后
        String vid =  ((MessageInfo) adapter.msgList.get(position)).link.substring(((MessageInfo) adapter.msgList.get(position)).link.lastIndexOf("=") + 1);
        VideoInfo video = adapter.activity.getApp2().getApiClient().getVideo(vid);
        if (video != null) {

            Intent intent = new Intent(adapter.activity, VideoDetailActivity.class);
            intent.putExtra("video_type", 5);
            intent.putExtra("video_info", video);
            adapter.activity.startActivityForResult(intent, 1000);
            
        } else {

            ToastUtil.showLongToast(R.string.msg_video_not_exist);
        }
    }

}

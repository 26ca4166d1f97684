package com.albeno.yowo.activity;

import android.os.Handler;
import android.os.Message;

import com.albeno.yowo.widget.CXListView;

/**
 * Runs the UI part of the topic tasks: 1 the topic is loaded, 2 a list got new data, 3 a list has
 * no more data (obj is the list).
 */
class TopicHandler extends Handler {

    final TopicActivity activity;

    TopicHandler(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.setupView();
                // Both lists were just filled: each may now load more (this also dismisses the
                // progress).
                activity.onListRefreshed(activity.listView);
                activity.onListRefreshed(activity.listView2);
                break;
            case 2:
                activity.onListRefreshed((CXListView) msg.obj);
                break;
            case 3:
                activity.onNoMoreData((CXListView) msg.obj);
                break;
            default:
                break;
        }
    }
}

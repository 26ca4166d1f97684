/*
 * After an effect unpacks, hides its download icon and progress bar, asks MakeVideoActivity to
 * select it by group and index, marks it as EffectAdapter's selected item and redraws.
 */
package com.albeno.yowo.adapter;

import android.view.View;

import com.albeno.yowo.activity.MakeVideoActivity;

class OnEffectDownloadedRunnable
        implements Runnable {
    final EffectDownloadCallback callback;

    OnEffectDownloadedRunnable(EffectDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // With no holder none of this happens, including the selection.
        if (callback.holder != null) {
            callback.holder.downloadIcon.setVisibility(View.INVISIBLE);
            callback.holder.progressBar.setVisibility(View.INVISIBLE);
            ((MakeVideoActivity) callback.adapter.activity).selectEffect(
                    callback.groupPosition, callback.itemIndex);
            callback.adapter.selectedIndex = callback.itemIndex;
            callback.adapter.notifyDataSetChanged();
        }
    }
}

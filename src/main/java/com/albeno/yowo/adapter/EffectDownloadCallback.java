/*
 * Tracks one effect download for EffectAdapter. Each callback records state and progress on the
 * EffectItem, then posts a UI runnable through the activity so the row's holder changes on the UI
 * thread. State is 1 while starting or receiving progress, 0 after the archive unpacks, and 2 when
 * onComplete runs.
 */
package com.albeno.yowo.adapter;

import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.model.EffectItem;
import com.albeno.yowo.util.DownloadListener;
import com.albeno.yowo.util.ZipExtractor;

import java.io.File;
import java.io.IOException;

class EffectDownloadCallback implements DownloadListener {
    final EffectAdapter adapter;
    public EffectViewHolder holder;
    public int groupPosition;
    public int itemIndex;
    public EffectItem effect;

    /**
     * The EffectItem is fetched once here from adapter.effects at itemIndex, so later callbacks
     * update that object even if the list changes afterwards.
     */
    public EffectDownloadCallback(EffectAdapter adapter, EffectViewHolder holder,
                                  int groupPosition, int itemIndex) {
        this.adapter = adapter;
        this.holder               = holder;
        this.groupPosition        = groupPosition;
        this.itemIndex            = itemIndex;
        this.effect               = (EffectItem) this.adapter.effects.get(this.itemIndex);
    }

    @Override
    public void onStart() {
        effect.state = 1;
        effect.progress = 0;
        adapter.activity.runOnUiThread(new ResetDownloadUiRunnable(this));    //更新UI界面
    }

    @Override
    public void onProgress(int percent) {
        effect.state = 1;
        effect.progress = percent;
        adapter.activity.runOnUiThread(new UpdateProgressRunnable(this, percent));
    }

    /**
     * result goes to extractZip with the effect directory as the target; the returned name
     * replaces result and is joined onto that directory to form the new configPath.
     */
    @Override
    public void onResult(String result) {
        try {
            result = ZipExtractor.extractZip(result,  //解压到effect目录
                    adapter.activity.getExternalFilesDir("effect").getAbsolutePath());
            // saveUrl gets the old path, so it must run before effect.configPath is overwritten
            // below.
            YowoApplication.getInstance().getDatabase().saveUrl(this.effect.configPath, result); //更新路径
            this.effect.state = 0;
            this.effect.progress = 0;
            this.effect.configPath =
                    adapter.activity.getExternalFilesDir("effect").getAbsolutePath() + File.separator + result;

            adapter.activity.runOnUiThread(new OnEffectDownloadedRunnable(this)); //刷新UI界面
        } catch (IOException e) {
            e.printStackTrace();
            // an archive that does not unpack leaves the effect to be downloaded again
            onComplete();
        }
    }

    @Override
    public void onComplete() {
        this.effect.state = 2;
        this.effect.progress = 0;
        adapter.activity.runOnUiThread(new OnEffectFailedRunnable(this));
    }

    /**
     * Failures go through the same unpack path as onResult, so an IOException there ends in
     * onComplete.
     */
    @Override
    public void onFailed(String result) {
        onResult(result);
    }

}

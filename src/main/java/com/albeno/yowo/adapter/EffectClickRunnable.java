/*
 * Loads the preview for a clicked effect and opens a download dialog for it. The preview info
 * comes from the activity's API client, and its image is saved as a PNG in the image cache. An
 * EffectDownloadFragment is then shown with that path, the effect name and the preview text, wired
 * to an EffectSelectListener that holds this runnable. The work is dropped if the adapter is
 * loading or its selectedIndex no longer matches the clicked position.
 */
package com.albeno.yowo.adapter;

import com.albeno.common.AlbenoApplication;
import com.albeno.common.util.Logger;
import com.albeno.yowo.frag.dlg.EffectDownloadFragment;
import com.albeno.yowo.model.EffectItem;
import com.albeno.yowo.model.PreviewInfo;
import com.albeno.yowo.util.StoragePaths;

class EffectClickRunnable implements Runnable {
	final EffectAdapter downloader;
    final EffectViewHolder state;
    final EffectItem effect;

    EffectClickRunnable(EffectAdapter downloader,
            final EffectViewHolder state, final EffectItem effect) {
		this.downloader = downloader;
		this.state = state;
		this.effect = effect;
	}

    public void run() {

        // The position is read once, so both cancel checks compare against the row as it was when
        // clicked.
        final int pos = state.position;
        PreviewInfo preview = null;
        preview = downloader.activity.getApp2().getApiClient().getPreviewInfo(effect.id);
        if (downloader.isLoading() || pos != downloader.selectedIndex) {

            Logger.logWarn("onItemClick isCanceled return");
            return;
        }
        if (preview != null) {
            // Left empty if the download fails; the dialog is still shown.
            String previewImage = "";
            // The cached name is the part between the last '/' and the last '.'. For example
            // ".../img/star.jpg" becomes imageCacheDir/star.png. A URL with no '.' after its last
            // '/' keeps the whole last segment.
            int slashIndex = preview.previewImage.lastIndexOf("/");
            // lastIndexOf gives -1 when the character is absent, so a URL with no '/' takes its
            // name from index 0.
            int dotIndex = preview.previewImage.lastIndexOf(".");
            if (dotIndex < slashIndex + 1) {
                dotIndex = preview.previewImage.length();
            }
            String imageName = preview.previewImage.substring(slashIndex + 1,
                    dotIndex);
            String filePath = StoragePaths.imageCacheDir + "/" + imageName
                    + ".png";
            
            if (AlbenoApplication.getInstance().getFileCache()
                    .downloadFile(preview.previewImage, filePath)) {
               previewImage = filePath; 
            }
            // Checked again because the download can take long enough for the selection to change.
            if (downloader.isLoading() || pos != downloader.selectedIndex) {  

                Logger.logWarn("onItemClick isCanceled returns");
                return;
            }
            // 浮层
            EffectDownloadFragment fragment = new EffectDownloadFragment(downloader.categoryIndex, downloader.selectedIndex);
            EffectSelectListener listener = new EffectSelectListener(this);
            fragment.setListener(listener);
            fragment.setData(previewImage, effect.name,
                    preview.previewText);
            fragment.show(downloader.activity
                    .getFragmentManager(), null);
            downloader.refresh();
        } else {
            downloader.refresh();
        }

    }



}

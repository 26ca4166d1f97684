/*
 * Reacts to the custom progress dialog hiding by logging the cancel and calling refresh on the
 * EffectAdapter it was built with.
 */
package com.albeno.yowo.adapter;

import com.albeno.common.util.Logger;
import com.albeno.yowo.widget.CustomProgressDialog;

class EffectCancelListener implements CustomProgressDialog.HideDialogListener {
    final EffectAdapter adapter;

    EffectCancelListener(EffectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onHide() {
        Logger.logDebug("onItemClick EffectAdapter onCancel");
        adapter.refresh();
    }
}

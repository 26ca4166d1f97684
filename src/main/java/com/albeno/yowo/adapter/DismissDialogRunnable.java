/*
 * Closes EffectAdapter's progress dialog when it exists and is showing, calling setLoading(true)
 * on the adapter just before dismissing; otherwise it does nothing.
 */
package com.albeno.yowo.adapter;

class DismissDialogRunnable implements Runnable {
    final EffectAdapter adapter;

    DismissDialogRunnable(EffectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.progressDialog != null &&
                adapter.progressDialog.isShowing()) {
            adapter.setLoading(true);
            adapter.progressDialog.dismiss();
        }
    }
}

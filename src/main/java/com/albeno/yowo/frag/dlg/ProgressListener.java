package com.albeno.yowo.frag.dlg;

public interface ProgressListener{
        /**
         * Receives an integer progress value for a task still running.
         */
        public void onProgress(int progress);
    }

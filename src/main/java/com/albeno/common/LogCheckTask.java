/*
 * Runnable that ensures the session log file has a header and passes the log path to the file
 * transfer's uploadError check, starting the file over when that check returns true.
 */
package com.albeno.common;

import java.io.File;

class LogCheckTask implements Runnable {
    final AlbenoApplication app;

    LogCheckTask(AlbenoApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        // Reads the package-private logPath field, so the task must run after onCreate has set it.
        File log = new File(app.logPath);
        if (!log.exists()){
            app.writeLogHeader();
        }
        if (app.fileCache.uploadError(app.logPath)){
            //如果有上传错误，请清空日志，重新写头，不要追加
            log.delete();
            app.writeLogHeader();
        }
    }
}

/*
 * Runnable that uploads each file in the app key's crash directory and deletes each one whose
 * upload reports success.
 */
package com.albeno.common;

import java.io.File;

class FileCleanTask implements Runnable {
    final AlbenoApplication app;

    FileCleanTask(AlbenoApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        File logsDir = new File(app.getLogFilePath());
        // Does nothing if the path is missing or is a plain file. Files whose upload returns false
        // stay in place for the cleanup run queued on a later launch.
        if (logsDir.isDirectory()){
            File[] files = logsDir.listFiles();
            for (File f : files){
                if (app.fileCache.upload(f.getAbsolutePath())){
                    f.delete();
                }
            }
        }
    }
}

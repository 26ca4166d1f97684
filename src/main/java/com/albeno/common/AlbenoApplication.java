/*
 * Abstract application base that, on creation, records itself as a process-wide singleton,
 * resolves a device identifier, reads package version data, creates the storage directories,
 * installs the crash handler and queues a cleanup task on its thread pool. Log lines are kept in
 * memory by appendLog and written to a per-appKey text file by flushLog, which only writes once
 * writeLogHeader has given that file content. The cleanup and log-check tasks run on the task
 * executor and reach back into the package-private fileCache and logPath fields. Subclasses supply
 * the app name, key, channel and source strings.
 */
package com.albeno.common;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.albeno.common.http.DefaultFileCache;
import com.albeno.common.http.FileTransfer;
import com.albeno.common.util.FileUtils2;
import com.albeno.common.util.CrashHandler;
import com.albeno.common.util.DeviceUtil;
import com.albeno.common.util.Logger;
import com.albeno.common.util.MemoryCache;
import com.albeno.common.util.SdCardUtil;
import com.albeno.common.util.StoragePaths;
import com.albeno.common.util.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 设计者可以派生此类,实现自己的Application
 * 
 */
public abstract class AlbenoApplication extends Application {

	/**
	 * Null until onCreate runs, so getInstance calls made before then receive null.
	 */
	private static AlbenoApplication instance = null;

	public static AlbenoApplication getInstance() {
		return instance;
	}

	//应用版本
	private String versionName;
	/**
	 * Stays 0 when the package lookup fails, while versionName is reset to null.
	 */
	private int versionCode;
	//唯一标示设备
    private String imei;
	/**
	 * Created with no arguments in onCreate, so it is bound to the looper of the thread running
	 * onCreate.
	 */
	private Handler handler;
	//任务执行器
    private ThreadPool taskExecutor = new ThreadPool(5);
	//日志上传
    FileTransfer fileCache;
	private boolean uploadEnabled = false;
    //日志处理
    private List logBuffer;
    /**
     * Wall-clock millis taken in onCreate; appendLog subtracts it to stamp entries, and
     * writeLogHeader writes it as the session marker.
     */
    private long startTime;
    /**
     * Set in onCreate to logDir/<appKey>_log.txt and read directly by LogCheckTask.
     */
    String logPath;

	private void loadPackageInfo() {
		// Goes through the singleton, so this only works once onCreate has assigned instance.
		PackageManager pm = AlbenoApplication.getInstance()
				.getPackageManager();
		versionName = null;
		try {
			PackageInfo info = pm.getPackageInfo(AlbenoApplication
					.getInstance().getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

    private void initDirs(){
        FileUtils2.createDir(StoragePaths.baseDir);
        FileUtils2.createDir(StoragePaths.logDir);
        FileUtils2.createDir(StoragePaths.crashDir);
        FileUtils2.createDir(StoragePaths.cacheDir);
        FileUtils2.createDir(StoragePaths.imageDir);
    }

    //清理垃圾数据
    private void scheduleFileCleanup(){
        getTaskExecutor().execute(new FileCleanTask(this));
    }

    private void scheduleLogCheck() {
        getTaskExecutor().execute(new LogCheckTask(this));
    }

    //保存日志
    public void appendLog(String log) {
        // Drops the entry when called before onCreate, while the buffer is still null, or when log
        // is null.
        if (logBuffer != null && log != null){
            // Elapsed time since onCreate in ms; for example, startTime 1000 and a current time of
            // 1250 give the entry "250,tap". The int cast keeps the low 32 bits, so after about
            // 24.8 days the value wraps negative.
            int totalTime = (int)(System.currentTimeMillis() - startTime);
            StringBuffer entry = new StringBuffer(totalTime + "," + log);
            // No separator or newline is added, so flushLog writes the entries back to back.
            logBuffer.add(entry.toString());
        }
    }
	
	/**
	 * 将assets中的资源复制到目标路径下
	 * 
	 * @param assets
	 *            资源路径
	 * @param dstPath
	 *            目标路径
	 * @param overwrite
	 *            是否覆盖原文件
	 */
	public void copyAssets(String assets, String dstPath, boolean overwrite) {
		try {
			// AssetManager.list returns the children of a folder and an empty array for a plain
			// file, which is how the two branches below tell them apart. An empty folder also
			// lands in the file branch, where open throws and the outer catch prints the
			// exception.
			String list[] = this.getAssets().list(assets);
			if (list.length > 0) {
				File file = new File(dstPath + File.separator + assets);
				if (!file.exists() && !file.isDirectory())
					file.mkdirs();
				for (String string : list) {
					String path = assets + "/" + string;
					// With overwrite, every child is copied again. Without it, folders are still
					// descended so that new files inside them are found, and only plain files that
					// already exist are skipped.
					if (overwrite) {
						this.copyAssets(path, dstPath, overwrite);
					} else {
						file = new File(dstPath + File.separator + path);
						if (file.isDirectory()) {
							this.copyAssets(path, dstPath, overwrite);
						} else {
							if (!file.exists())
								this.copyAssets(path, dstPath, overwrite);
						}
					}
				}
			} else {
				File outFile = new File(dstPath + File.separator + assets);
				// Any existing copy is removed before writing, so a recursion that reaches this
				// branch always replaces the file.
				if (outFile.exists())
					outFile.delete();
				InputStream is = this.getAssets().open(assets);
				try {
					FileOutputStream fos = new FileOutputStream(outFile);
					try {
						// Copies in 16 KiB chunks until read returns -1.
						byte[] buffer = new byte[16 * 1024];
						int byteCount = 0;
						while ((byteCount = is.read(buffer)) != -1) {
							fos.write(buffer, 0, byteCount);
						}
					} finally {
						fos.close();
					}
				} catch (IOException e) {
					// A failed copy deletes the partial file before rethrowing, so no truncated
					// file is left and the outer catch only prints the exception.
					outFile.delete();
					throw e;
				} finally {
					is.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 允许上传数据统计
	 */
    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    //写日志的头部
    public void writeLogHeader(){
        // Nothing is written when external storage is not mounted.
        boolean sdcardMounted = SdCardUtil.isSdCardMounted();
        try {
            if (sdcardMounted){
                File f = new File(logPath);
                //超过1M时重新创建
                if (f.length() == 0){
                    f.createNewFile();
                }else if (f.length() > 1024*1024){
                    f.delete();
                    f.createNewFile();
                }
                FileWriter fw = new FileWriter(f, true);
                try {
                // The header line goes only into an empty file; its fields are comma separated and
                // it ends with ";\n".
                if (f.length() == 0){
                    StringBuffer header = new StringBuffer();
                    header.append("imei:" + getImei() + ",");
                    header.append("device:" + Build.MANUFACTURER + " " + Build.MODEL + ",");
                    header.append("system:android,");
                    header.append("os:" + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + "),");
                    header.append("App:" + getAppName() + ",");
                    header.append("software:" + getVersionName() + ",");;
                    header.append("app-from:" + getAppFrom() + ";\n");
                    fw.write(header.toString());
                }
                // Written on every call, so each session adds a startTime marker ahead of its
                // buffered entries.
                fw.write(String.valueOf(startTime)+":");
                } finally {
                    fw.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void flushLog(){
        boolean sdcardMounted = SdCardUtil.isSdCardMounted();
        try {
            if (sdcardMounted){
                File f = new File(logPath);
                // Buffered entries are written only after writeLogHeader has given the file
                // content; otherwise they stay in memory for a later call.
                if (f.length() != 0){
                    FileWriter fw = new FileWriter(f, true);
                    try {
                        Iterator it = logBuffer.iterator();
                        while (it.hasNext()){
                            String log = (String)it.next();
                            fw.write(log);
                        }
                        // Reached only when every write succeeded; on IOException the buffer is
                        // kept and the exception is printed.
                        logBuffer.clear();
                    } finally {
                        fw.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getLogFilePath() {
        // A directory under crashDir named by the app key; FileCleanTask uploads the files in it
        // and deletes each one that uploads.
        return StoragePaths.crashDir + File.separator + getAppKey();
    }

	/**
	 * 获取统计应用名
	 */
    public abstract String getAppName();

	/**
	 * 获取appKey
	 */
    public abstract String getAppKey();

	/**
	 * 获取渠道号
	 */
    public abstract String getAppChannel();

    /**
     * Written into the log header as the app-from field.
     */
    public abstract String getAppFrom();

	/**
	 * 上传日志文件
	 */
    public void uploadUserLog() {
        Logger.logDebug("doUploadUserLog");
        // The upload runs on the task executor inside LogCheckTask, not on the calling thread.
        scheduleLogCheck();
    }

    public ThreadPool getTaskExecutor() {
		return taskExecutor;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getImei() {
		return imei;
	}
	
	public Handler getHandler() {
		return handler;
	}

    public FileTransfer getFileCache(){
        return fileCache;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else because loadPackageInfo reaches the package manager
		// through getInstance.
		instance = this;
        startTime = System.currentTimeMillis();
		handler = new Handler();
		// Falls back from the device IMEI to the Android ID and then to the current time in ms.
		// The field is therefore non-null after onCreate, but a time-based value differs between
		// launches.
		imei = DeviceUtil.getImei();
        if (imei == null) {
            imei = DeviceUtil.getAndroidId();
            if (imei == null){
                imei = String.valueOf(System.currentTimeMillis());
            }
        }
        fileCache = new DefaultFileCache();
        logBuffer = new ArrayList();
        // getAppKey is a subclass method called from the base onCreate, so it must not depend on
        // subclass state that is set after super.onCreate returns.
        logPath = StoragePaths.logDir + File.separator + getAppKey() + "_log.txt";
		loadPackageInfo();
        initDirs();
		CrashHandler h = CrashHandler.getInstance();
		h.initialize(this);
		// Queued last, after the directories exist and fileCache is set, because the task uses
		// both.
		scheduleFileCleanup();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Drops the shared in-memory cache when the system reports low memory.
		MemoryCache.getInstance().clearCache();
	}
}

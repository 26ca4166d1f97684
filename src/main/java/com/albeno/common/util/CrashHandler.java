/*
 * Process-wide handler for uncaught exceptions, kept as one eager instance. initialize must be
 * called first: it stores the application, keeps the previous default handler and caches the
 * version and IMEI strings. At a log level above 0, an exception starts a toast thread, gathers
 * Build fields into deviceInfo, and has saveCrashLog write a "crash-<timestamp>.log" file under
 * the application's log path before the process is killed. At level 0 the exception goes straight
 * to the previous handler.
 */
package com.albeno.common.util;

import android.os.Build;
import android.os.Environment;

import com.albeno.common.AlbenoApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class CrashHandler implements UncaughtExceptionHandler{

	private static CrashHandler instance = new CrashHandler();

	private String versionName;
	private String versionCode;
	private String imei;

	private UncaughtExceptionHandler defaultHandler;
	/**
	 * collectDeviceInfo fills this map with each Build field name and its string value. The map
	 * persists between calls, so a later collection overwrites the same keys.
	 */
	private Map<Object, Object> deviceInfo = new HashMap<Object, Object>();
	/**
	 * The pattern uses only underscores and hyphens as separators, so the formatted time can be
	 * used in a file name.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());

	/**
	 * Package-private so that CrashToastThread can use the application as its toast context; it
	 * stays null until initialize runs.
	 */
	AlbenoApplication app;
	
	private CrashHandler(){}

	public static CrashHandler getInstance(){
		return instance;
	}

	//save the crash info to a log file
	private String saveCrashLog(Throwable ex){
		String fileName = null;
		StringBuffer crashInfo = new StringBuffer();
		crashInfo.append("APP_NAME=" + AlbenoApplication.getInstance().getAppName() + "\n");
		crashInfo.append("APP_FROM=" + AlbenoApplication.getInstance().getAppFrom() + "\n");
		crashInfo.append("LANGUAGE=" + Locale.getDefault().getLanguage() + "\n");
		
		crashInfo.append("VERSIO_NNAME=" + versionName + "\n");
		crashInfo.append("VERSION_CODE=" + versionCode + "\n");
		// This line ends with a newline, so TIME starts on its own line.
		if(Logger.getLevel() == 0)
			crashInfo.append("DEBUG=LOG_LEVEL_DEVELOP\n");
		else if(Logger.getLevel() == 1)
			crashInfo.append("DEBUG=LOG_LEVEL_TEST\n");
		else if(Logger.getLevel() == 2)
			crashInfo.append("DEBUG=LOG_LEVEL_RELEASE\n");
		crashInfo.append("TIME=" + IdGenerator.generateId() + "\n");
		crashInfo.append("IMEI="+ imei + "\n");
		crashInfo.append("RESOLUTION:" + app.getResources().getDisplayMetrics().heightPixels 
				+ " x " + app.getResources().getDisplayMetrics().widthPixels + "\n");
		// TIME is removed so the Build field of that name does not repeat the TIME line written
		// above.
		deviceInfo.remove("TIME");
		for(Entry<Object, Object> info: deviceInfo.entrySet()){
			// The casts hold because collectDeviceInfo stores field names and toString() results.
			crashInfo.append((String)info.getKey() + "=" + (String)info.getValue() + "\n");
		}
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		ex.printStackTrace(pw);
		Throwable cause = ex.getCause();
		// printStackTrace already prints "Caused by" sections, so each cause's trace appears again
		// here on its own.
		while(cause != null){
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}
		pw.close();
		String errorInfo = null;
		// At level 1 the trace is stored as plain text and also logged. At level 2 it is stored
		// Base64-encoded, with a space every 60 characters.
		if(Logger.getLevel() == 1){
			errorInfo = writer.toString();
			Logger.logDebug(writer.toString());
		}
		else if(Logger.getLevel() == 2)
			errorInfo = Base64.encode(writer.toString().getBytes());
		crashInfo.append("******" + "\n");
		crashInfo.append(errorInfo).append("\n\n\n");
		// The name has one-second resolution, and FileOutputStream truncates an existing file, so
		// two crashes in the same second leave only the later log.
		fileName = "crash-" + dateFormat.format(new Date()) + ".log";
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			try{
				File file = new File(app.getLogFilePath());
				Logger.logDebug(file.toString());
				// mkdirs also creates any missing parent directories.
				if(!file.exists())
					file.mkdirs();
				FileOutputStream fos = new FileOutputStream(new File(file, fileName));
				fos.write(crashInfo.toString().getBytes());
				fos.close();
			}catch(FileNotFoundException e){
				e.printStackTrace();
				fileName = null;
			}catch(IOException e){
				e.printStackTrace();
				fileName = null;
			}
		} else {
			fileName = null;
		}
		return fileName;
	}

	//initialization
	public void initialize(AlbenoApplication app){
		this.app = app;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		versionName = this.app.getVersionName();
		versionCode = "" + this.app.getVersionCode();
		imei = this.app.getImei();
	}

	//handle the crash info
	public boolean handleException(Throwable ex){
		if(ex == null)
			return false;
		new CrashToastThread(this).start();
		this.collectDeviceInfo();
		saveCrashLog(ex);
		return true;
	}

	//collect device info
	public void collectDeviceInfo(){
		// Build's fields are static, so the object passed to get is ignored.
		Field[] fields = Build.class.getDeclaredFields();
		for(Field field : fields){
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get("").toString());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// At level 0 the throwable goes to defaultHandler. At higher levels any non-null
		// throwable kills the process, and only a null one reaches defaultHandler.
		if(Logger.getLevel() > 0){
			if(!handleException(ex) && defaultHandler != null){
				defaultHandler.uncaughtException(thread, ex);
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		} else if(defaultHandler != null){
			defaultHandler.uncaughtException(thread, ex);
		}
		
	}

}

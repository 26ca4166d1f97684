/*
 * Shows the "app will crash" short toast from a new thread that prepares its own Looper, so the
 * toast does not depend on the thread running the crash handler. Looper.loop() then blocks this
 * thread until the process ends.
 */
package com.albeno.common.util;

import android.os.Looper;
import android.widget.Toast;

import com.albeno.common.StringRes;

class CrashToastThread extends Thread{
	
	final CrashHandler crashHandler;
	
	CrashToastThread(CrashHandler crashHandler){
		super();
		this.crashHandler = crashHandler;
	}
	
	@Override
	public void run() {
		Looper.prepare();
		Toast.makeText(crashHandler.app, StringRes.msg_app_will_crash, Toast.LENGTH_SHORT).show();
		Looper.loop();
	}
	
}

/*
 * Base activity that sets up the layout a subclass names, fills that subclass's @ViewInject fields
 * with the matching views, and takes the application's task pool in onCreate. Clicks routed to
 * onClick and the system back press are each passed to the application's appendLog as a
 * "ClassName,target,click;" record. onDestroy drops both the application and pool references, so
 * getThreadPool returns null before onCreate and after onDestroy.
 */
package com.albeno.common.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;

import com.albeno.common.AlbenoApplication;
import com.albeno.common.util.Logger;
import com.albeno.common.util.ThreadPool;
import com.albeno.common.widget.ViewInject;

import java.lang.reflect.Field;

public abstract class AlbenoActivity extends Activity implements View.OnClickListener {
	private AlbenoApplication application;
	private ThreadPool threadPool;

	public ThreadPool getThreadPool(){
		return threadPool;
	}
	
	public abstract int getLayoutId();
	/**
	 * Reads only fields declared by the concrete subclass, not those of intermediate superclasses.
	 * It must run after setContentView, because findViewById searches the content view set there.
	 */
	public void injectViews() {
		try {
			Field[] fields = this.getClass().getDeclaredFields();
			for (Field field : fields) {
				if (field.isAnnotationPresent(ViewInject.class)) {
					ViewInject viewInject = field.getAnnotation(ViewInject.class);
					int viewId = viewInject.value();
					// An id of zero or below leaves the field untouched.
					if (viewId > 0) {
						field.setAccessible(true);
						field.set(this, findViewById(viewId));
					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		application.appendLog(getClass().getSimpleName() + "," + "system_back" +","+ "click" + ";");
	}


	@Override
	public void onClick(View view) {
		// Views without an id (getId() returns View.NO_ID, which is -1) are skipped, as are clicks
		// arriving while the activity is finishing.
		if(!this.isFinishing() && view != null && view.getId() > 0 ){
			try {
				String name = this.getResources().getResourceEntryName(view.getId());
				application.appendLog(getClass().getSimpleName() + "," + name +","+ "click" + ";");
			} catch (Resources.NotFoundException e) {
				// Ids set or generated in code have no resource entry name; no entry is logged.
			}
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A layout id of zero or less skips both setContentView and view injection.
		if (getLayoutId() > 0) {
			setContentView(getLayoutId());
			injectViews();
		}
		// Throws ClassCastException if the running application object is not an AlbenoApplication.
		application = (AlbenoApplication)getApplication();
		threadPool = application.getTaskExecutor();
		
        ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo memoryInfo = new MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        // Logs free system memory in readable units, for example "512 MB".
        Logger.logDebug("availMem:" + Formatter.formatFileSize(this, memoryInfo.availMem));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		application = null;
		threadPool = null;
		
		Runtime.getRuntime().gc();
	}


}

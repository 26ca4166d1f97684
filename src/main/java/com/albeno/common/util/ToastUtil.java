/*
 * Shows toasts from any thread by posting to the application's Handler, with long or short
 * duration, from a string resource id or from text. The private helpers build the toast with the
 * application context when the posted runnable runs.
 */
package com.albeno.common.util;

import android.widget.Toast;

import com.albeno.common.AlbenoApplication;

public class ToastUtil {
	/**
	 * Returns at once; the toast appears when the handler's looper runs the runnable, so a caller
	 * on that looper's thread sees it only after returning.
	 */
	public static void showLongToast(final int resId){
		AlbenoApplication.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				showResToast(resId, Toast.LENGTH_LONG);
			}
		});		
	}
	
	public static void showLongToast(final String text){
		AlbenoApplication.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				showTextToast(text, Toast.LENGTH_LONG);
			}
		});
	}
	
	public static void showShortToast(final int resId){
		AlbenoApplication.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				showResToast(resId, Toast.LENGTH_SHORT);
			}
		});
	}
	
	private static void showResToast(int resId, int duration){
		Toast.makeText(AlbenoApplication.getInstance(), resId, duration).show();
	}
	
	public static void showShortToast(final String text){
		AlbenoApplication.getInstance().getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				showTextToast(text, Toast.LENGTH_SHORT);
			}
		});
	}
	
	private static void showTextToast(String text, int duration){
		Toast.makeText(AlbenoApplication.getInstance(), text, duration).show();
	}
}

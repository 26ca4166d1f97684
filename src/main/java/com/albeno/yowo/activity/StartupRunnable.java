/*
 * Finishes home screen start-up. It initialises the app, shows the home fragment and starts event
 * loading on the thread pool. It starts the push service when not yet bound, fades the loading
 * image out over 500 ms, and leaves full screen.
 */
package com.albeno.yowo.activity;

import android.animation.ObjectAnimator;
import android.view.WindowManager;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.albeno.yowo.util.BindUtils;

class StartupRunnable implements Runnable {

	final HomeActivity activity;

	StartupRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.getApp2().initialize();

		activity.showHomeFragment();
		activity.getThreadPool().execute(new LoadEventRunnable(activity));
		
		BindUtils.defaultValue = BindUtils.getLogText(activity.getApplicationContext());
		if (!BindUtils.isBound(activity.getApplicationContext())) {
			// Push: 重要!!!启动sdk服务
			PushManager.startWork(activity.getApplicationContext(),
				PushConstants.LOGIN_TYPE_API_KEY,
				BindUtils.getMetaData(activity, "api_key"));
        }		
		PushManager.disableLbs(activity);
		
		ObjectAnimator disappearAnim = ObjectAnimator.ofFloat(
				activity.loadIv, "alpha", 1.0f, 0.0f).setDuration(500);
		disappearAnim.start();
		
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Clicks are enabled last, after all the setup above has been started.
		activity.clickEnabled = true;
	}
}

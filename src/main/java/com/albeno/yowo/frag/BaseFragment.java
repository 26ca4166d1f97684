/*
 * Base for the app's fragments: onCreate inflates the layout given by getLayoutId into contentView
 * and fills each @ViewInject field from it, then onCreateView calls initData and returns that same
 * view, so subclasses can use injected views inside initData. Taps are throttled by
 * isClickAllowed. onClick appends a class, resource and "click" entry to the application log. A
 * paused flag follows onPause and onResume and can also be set by a parent. Progress calls go to
 * the host BaseActivity only while it is attached and not finishing.
 */
package com.albeno.yowo.frag;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albeno.common.util.Logger;
import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.activity.BaseActivity;

import java.lang.reflect.Field;

/**
 * 所有Fragment的基类，可用于统一的数据加载和统计
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * Time of the previous isClickAllowed call in milliseconds; 0 means there has been none, so
	 * the first tap always passes.
	 */
	private long lastClickTime = 0;
	private boolean isClickEnable = false;
	/**
	 * Inflated once in onCreate with no parent and returned by every onCreateView; injectViews and
	 * subclasses look up views in it.
	 */
	protected View contentView;
	private YowoApplication app;
	private boolean paused = false;
	
	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	/*
	 * 检查点击事件是否允许
	 * 避免速度过快
	 */
	public boolean isClickAllowed() {
		if(lastClickTime == 0) {
			isClickEnable = true;
		}
		else if(System.currentTimeMillis() - lastClickTime < 300) {
			isClickEnable = false;
		}
		else {
			isClickEnable = true;
		}
		
		// The time is stamped even for refused taps. For example, taps at 1000, 1200 and 1450 ms
		// show gaps of 200 and 250, so the second and third taps are both refused.
		lastClickTime = System.currentTimeMillis();
		return isClickEnable;
	}
	
	public abstract int getLayoutId();
	
	public abstract void initData();
	
	public YowoApplication getApp() {
		return app;
	}
	
	/**
	 * The cast assumes the host activity is a BaseActivity; nothing happens when the fragment is
	 * detached or the activity is finishing.
	 */
	protected void showProgress() {
		if(getActivity() != null && !getActivity().isFinishing()) {
			((BaseActivity)getActivity()).showProgress(true);
		}
	}
	
	protected void dismissProgress() {
		if(getActivity() != null && !getActivity().isFinishing()) {
			((BaseActivity)getActivity()).runOnUi();
		}
	}
	
	/**
	 * Returns false when detached or finishing; otherwise the activity's own check decides.
	 */
	protected boolean isStateSafe() {
		if(getActivity() != null && !getActivity().isFinishing()) {
			BaseActivity act = (BaseActivity) this.getActivity();
			return act.isStateSafe();
		}
		return false;
	}
	
	/**
	 * Only fields declared directly on the runtime class are scanned, and ids of 0 or less are
	 * skipped; contentView must already be inflated, as onCreate ensures.
	 */
	public void injectViews() {
		Class<?> cls = getClass();
		Field[] fields = cls.getDeclaredFields();
		try {
			for(Field field : fields) {
				if(field.isAnnotationPresent(ViewInject.class)) {
					int viewId = field.getAnnotation(ViewInject.class).value();
					if(viewId > 0) {
						field.setAccessible(true);
						field.set(this, contentView.findViewById(viewId));
					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isPaused() {
		return this.paused;
	}
	@Override
	public void onClick(View v) {
		// For example, a tap on ib_home_title_msg in HomePagerFragment logs
		// "HomePagerFragment,ib_home_title_msg,click;".
		String res = this.getResources().getResourceEntryName(v.getId());
		String cls = this.getClass().getSimpleName();
		app.appendLog(cls + "," + res + ",click;");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs an attached activity; app and contentView are set here, before any onCreateView,
		// so subclass onCreate code that runs after super already has injected views.
		app = (YowoApplication)getActivity().getApplication();
		contentView = View.inflate(getActivity(), getLayoutId(), null);

		injectViews();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same contentView is returned each time, and initData runs on every view creation,
		// not only the first.
		super.onCreateView(inflater, container, savedInstanceState);
		Logger.logDebug(this.getClass().getName() + "====onCreateView");
		initData();
		return contentView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		paused = false;
	}
	
}

/*
 * Base for the app's dialog fragments. onCreateView inflates the subclass's layout, fills fields
 * marked with ViewInject from it by reflection, and then has the subclass attach its listeners.
 * Every click is logged to the application before subclasses act on it. isClickAllowed gives
 * subclasses a shared 300 ms debounce, and getApp is usable once the view has been created.
 */
package com.albeno.yowo.frag.dlg;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.YowoApplication;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener{

	/**
	 * 上次点击时间
	 */
	private long lastClickTime = 0;
	
	/**
	 * 是否允许点击
	 */
	private boolean clickAllowed = false;
	
	/**
	 * 是否允许点击
	 */
	public boolean isClickAllowed(){
		// The first click is always allowed. lastClickTime is updated even when a click is
		// refused, so a steady burst keeps being refused: clicks at 1000, 1200, 1450 and 1800 ms
		// give true, false, false, true.
		if(lastClickTime == 0){
			clickAllowed = true;
		}else if(System.currentTimeMillis() - lastClickTime < 300){
			clickAllowed = false;
		}else{
			clickAllowed = true;
		}
		lastClickTime = System.currentTimeMillis();
		return clickAllowed;
	}
	
	
	/**
	 * 应用的引用
	 */
	private YowoApplication app;
	
	/**
	 * 获取应用的引用
	 */
	public YowoApplication getApp(){
		return app;
	}
	
	
	/**
	 * 获取布局文件id
	 */
	public abstract int getLayoutId();
	
	
	/**
	 * 布局文件视图根结点
	 */
	private View rootView;
	
	
	/**
	 * 绑定监听器
	 */
	public abstract void bindListeners();
	
	/**
	 * 注入Views
	 */
	public void injectViews(){
		try {
			// getDeclaredFields sees only fields declared on the runtime subclass itself, not
			// inherited ones. Annotations with an id of 0 or less are skipped.
			Field[] fields = this.getClass().getDeclaredFields();
			for(Field field : fields){
				if(field.isAnnotationPresent(ViewInject.class)){
					ViewInject inject = field.getAnnotation(ViewInject.class);
					final int viewId = inject.value();
					if(viewId > 0){
						field.setAccessible(true);
						field.set(this, rootView.findViewById(viewId));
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
	public void onClick(View view) {
		String eName = getResources().getResourceEntryName(view.getId());
		app.appendLog(getClass().getSimpleName() + "," + eName + "," + "click;");
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Set first because subclasses reach the application through getApp. injectViews has to
		// precede bindListeners, which uses the injected fields.
		app = (YowoApplication) getActivity().getApplication();
		
		rootView = inflater.inflate(getLayoutId(), null);
		injectViews();
		bindListeners();
		
		return rootView;
	}
	
	
	
}

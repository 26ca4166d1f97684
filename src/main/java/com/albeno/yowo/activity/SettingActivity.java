/*
 * Settings screen that shows the cache size, the app version and a new-version dot, and toggles
 * five boolean app preferences. Clicks are dispatched by view id to navigation, cache clearing,
 * store rating, update checks or logout; cache clearing and logout run as tasks on the thread
 * pool. Checkbox changes are committed to the app preferences first and then pushed to the app for
 * autoplay and notifications. The result codes 2 and 3 are set for the caller when personal data
 * is opened and when a matching child result comes back.
 */
package com.albeno.yowo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.albeno.common.util.Logger;
import com.albeno.common.util.ToastUtil;
import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;
import com.albeno.yowo.util.FileUtils;
import com.albeno.yowo.util.StoragePaths;
import com.albeno.yowo.util.UpdateChecker;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity 
		implements CompoundButton.OnCheckedChangeListener{
	
	@ViewInject(R.id.tv_set_item_personal)
	private TextView personalTv;
	@ViewInject(R.id.ll_set_item_clear)
	private LinearLayout cacheRow;
	@ViewInject(R.id.tv_set_item_about)
	private TextView aboutTv;
	@ViewInject(R.id.tv_set_item_feed)
	private TextView feedTv;
	@ViewInject(R.id.tv_set_item_rating)
	private TextView ratingTv;
	@ViewInject(R.id.ll_set_item_update)
	private LinearLayout updatingRow;
	@ViewInject(R.id.btn_set_item_logout)
	Button logoutBtn;
    @ViewInject(R.id.tv_current_version)
    private TextView curVersionTv;
    @ViewInject(R.id.iv_new_notify)
    private ImageView imageRedBall;
    
    @ViewInject(R.id.tv_set_item_wifi)
    private TextView wifiTv;
    @ViewInject(R.id.cb_set_item_wifi)
    private CheckBox wifiBox;
    @ViewInject(R.id.tv_set_item_3g)
    private TextView mobileTv;
    @ViewInject(R.id.cb_set_item_3g)
    private CheckBox mobileBox;
    @ViewInject(R.id.tv_set_item_noti)
    private TextView notiTv;
    @ViewInject(R.id.cb_set_item_noti)
    private CheckBox notiBox;
    @ViewInject(R.id.tv_set_item_save)
    private TextView saveTv;
    @ViewInject(R.id.cb_set_item_save)
    private CheckBox saveBox;
    @ViewInject(R.id.tv_set_item_record)
    private TextView recordTv;
    @ViewInject(R.id.cb_set_item_record)
    private CheckBox recordBox;
    
    @ViewInject(R.id.tv_set_item_cache)
    TextView cacheTv;
    /**
     * Sum of five directory sizes, computed once in initViews; clearCache uses it to skip clearing
     * when it is zero.
     */
    double cacheSize = 0;
    @ViewInject(R.id.ib_setting_back)
    private ImageButton backBtn;
    private Runnable clearCacheTask = new SettingClearCacheTask(this);
    Runnable cacheClearedTask = new SettingCacheClearedTask(this);
    private UpdateChecker updateChecker;
	
	@Override
	public int getLayoutId() {
		return R.layout.act_setting;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards result code 3 from request 3000 to this screen's own caller.
		if (requestCode == 3000
				&& resultCode == 3) {
			setResult(3);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (isClickAllowed() == true) {
			switch (v.getId()) {
			case R.id.ib_setting_back:
				finish();
				break;
			case R.id.tv_set_item_personal:
				// setResult runs before PersonalDataActivity starts, so the caller receives 2 when
				// this screen finishes unless a later setResult replaces it.
				setResult(2);
				Intent toPersonal = new Intent(this, PersonalDataActivity.class);
				startActivity(toPersonal);
				break;
			case R.id.ll_set_item_clear:
				clearCache();
				break;
			case R.id.tv_set_item_rating:
				Logger.logDebug("onClick rating");
				try {
					// startActivity throws when nothing handles the market URI, for example when
					// no store app is installed; the catch turns that into a toast.
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch(Exception e) {
					e.printStackTrace();
				    ToastUtil.showShortToast(R.string.view_set_rating_error);
				}
				break;
			case R.id.ll_set_item_update:
				Logger.logDebug("onClick updating");
				// Progress is shown before handing off to the UpdateChecker created in initViews.
				showProgress(false);
				updateChecker.checkUpdateFromSetting();
				break;
			case R.id.tv_set_item_about:
				startActivity(new Intent(this, AboutActivity.class));
				break;
			case R.id.tv_set_item_feed:
				startActivity(new Intent(this, FeedbackActivity.class));
				break;
			case R.id.btn_set_item_logout:
				logout();
				break;
			}
		}
	}
	
	private void initViews() {
		backBtn.setOnClickListener(this);
		personalTv.setOnClickListener(this);
		aboutTv.setOnClickListener(this);
		feedTv.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		cacheRow.setOnClickListener(this);
		
		// The five sizes are summed once while the views are built and shown with two decimals
		// plus M; for example, a total of 1.5 shows as 1.50M.
		cacheSize += FileUtils.getFileSize(StoragePaths.videoCacheDir, 3);
		cacheSize += FileUtils.getFileSize(StoragePaths.videoTmpDir, 3);
		cacheSize += FileUtils.getFileSize(StoragePaths.imageCacheDir, 3);
		cacheSize += FileUtils.getFileSize(com.albeno.common.util.StoragePaths.imageDir, 3);
		cacheSize += FileUtils.getFileSize(com.albeno.common.util.StoragePaths.cacheDir, 3);
		cacheTv.setText(String.format("%.2f", cacheSize) + "M");
		
		ratingTv.setOnClickListener(this);
		updatingRow.setOnClickListener(this);
		curVersionTv.setText(getString(R.string.view_set_version, getApp2().getVersionName()));
		updateChecker = new UpdateChecker(this);
		
		// INVISIBLE rather than GONE keeps the dot's space in the layout.
		if (true == getApp2().getPreferences().getBoolean("new_version_update", false)) {
			imageRedBall.setVisibility(View.VISIBLE);
		} else {
			imageRedBall.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 初始化 Switch 开关  
	 */
	private void initSwitches() {
		// Each box is checked from preferences before its listener is attached, so setting the
		// initial state writes nothing back. The defaults here (true, false, true, true, false)
		// apply only when a key was never saved.
		wifiBox.setChecked(getApp2().getPreferences().getBoolean("wifi_auto_play", true));
		wifiBox.setOnCheckedChangeListener(this);
		mobileBox.setChecked(getApp2().getPreferences().getBoolean("3g_auto_play", false));
		mobileBox.setOnCheckedChangeListener(this);
		notiBox.setChecked(getApp2().getPreferences().getBoolean("message_noti", true));
		notiBox.setOnCheckedChangeListener(this);
		saveBox.setChecked(getApp2().getPreferences().getBoolean("auto_save_album", true));
		saveBox.setOnCheckedChangeListener(this);
		recordBox.setChecked(getApp2().getPreferences().getBoolean("click_to_record", false));
		recordBox.setOnCheckedChangeListener(this);
	}
	
	private void clearCache() {
		// Exactly zero only when every directory reported zero; in that case a toast replaces the
		// clear task.
		if (cacheSize == 0) {
			ToastUtil.showShortToast(R.string.view_set_no_cache);
		} else {
			showProgress(false);
			getThreadPool().execute(clearCacheTask);
		}
	}
	
	final void disableLogoutButton() {
		// Posted through runOnUiThread so it can be called from worker threads such as the pool
		// tasks.
		runOnUiThread(new SettingLogoutDisableTask(this));
	}
	
	private void logout() {
		getThreadPool().execute(new SettingLogoutTask(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initSwitches();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// One editor per change, committed synchronously before the side effects below run.
		SharedPreferences.Editor editor = getApp2().getPreferences().edit();
		switch (buttonView.getId()) {
		case R.id.cb_set_item_wifi:
			editor.putBoolean("wifi_auto_play", isChecked);
			break;
		case R.id.cb_set_item_3g:
			editor.putBoolean("3g_auto_play", isChecked);
			break;
		case R.id.cb_set_item_noti:
			editor.putBoolean("message_noti", isChecked);
			break;
		case R.id.cb_set_item_save:
			editor.putBoolean("auto_save_album", isChecked);
			break;
		case R.id.cb_set_item_record:
			editor.putBoolean("click_to_record", isChecked);
			break;
		}
		editor.commit();
		
		// The app updates run only after the commit has written the new value; wifi and mobile
		// share one autoplay refresh.
		switch (buttonView.getId()) {
		case R.id.cb_set_item_wifi:
		case R.id.cb_set_item_3g:
			getApp2().updateAutoPlay();
			break;
		case R.id.cb_set_item_noti:
			getApp2().setMessageNotify(isChecked);
			break;
		}
	}
}

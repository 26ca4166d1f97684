/*
 * Shows an upgrade prompt whose text comes from the upgrade_message preference; confirming
 * dismisses it and queues the new package with the system DownloadManager. The dialog, context and
 * download address are static. setUrl must therefore be called before the user confirms, and each
 * showUpgrade call replaces the previous dialog and context.
 */
package com.albeno.yowo.widget;

import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.albeno.common.util.IdGenerator;
import com.albeno.common.util.Logger;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;

/**
 * 自定义升级对话框
 */
public class CustomUpgradeDialog extends Dialog {
	static CustomUpgradeDialog dialog = null;
	static Context context = null;
	static String url;

	static Runnable downloadTask = new Runnable() {
		@Override
		public void run() {
			// A null or empty address makes the task do nothing.
			if( url == null || (url != null && TextUtils.isEmpty(url)) ) return;
			DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(url);
			Logger.logDebug("url = " + url);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			// The file goes to the public Downloads folder under a name from IdGenerator plus
			// .apk, and the MIME type marks it as an Android package.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, IdGenerator.generateId(context.getPackageName())+".apk");
			request.setMimeType("application/vnd.android.package-archive");
			request.setTitle(context.getString(R.string.app_name));
			// The notification shows during the download and stays after it completes.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			downloadManager.enqueue(request);
		}
	};

	public CustomUpgradeDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected CustomUpgradeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public static CustomUpgradeDialog showUpgrade(Context context) {
		//设置dialog的主题
		Logger.logDebug("CustomUpgradeDialog.");
		dialog = new CustomUpgradeDialog(context, R.style.CustomTimeDialog);
		dialog.setContentView(R.layout.dlg_upgrade_dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		initViews();
		return dialog;
	}

	private static void initViews() {
		//得到消息及按钮视图
		TextView messageView = (TextView) dialog.findViewById(R.id.tv_update_message);
		TextView okView = (TextView) dialog.findViewById(R.id.tv_update_ok);
		TextView cancelView = (TextView) dialog.findViewById(R.id.tv_update_cancel);
		//设置消息
		messageView.setText(YowoApplication.getInstance().getPreferences().getString("upgrade_message", ""));
		//设置监听
		try {
			messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
			okView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//通知系统，去下载更新
					Logger.logDebug("download apk");
					dialog.dismiss();
					//url使用在runnable中。
					YowoApplication.getInstance().getTaskExecutor().execute(downloadTask);
				}
			});

			cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

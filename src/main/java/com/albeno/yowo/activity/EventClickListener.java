/*
 * Routes clicks on the home screen's event views. Tapping the event tag opens an enlarged image
 * over a cover. The cover and the close button hide that image. Tapping the enlarged image opens
 * the event's web page, but only for a logged-in user. The web toolbar buttons forward to the
 * activity's back, forward, finish and refresh methods. All state lives in HomeActivity fields
 * such as eventInfo, the image views and homeFragment.
 */
package com.albeno.yowo.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.albeno.yowo.R;
import com.albeno.yowo.util.ImageLoader;

class EventClickListener implements View.OnClickListener {

	final HomeActivity activity;

	EventClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_home_event_tag:
			// 点击活动图片，显示较大的活动展示图片
			{
				android.widget.RelativeLayout.LayoutParams param = (android.widget.RelativeLayout.LayoutParams) activity.eventCtxIv
						.getLayoutParams();
				Bitmap bitmap = ImageLoader.getInstance()
						.getBitmapOrDefault(activity.eventInfo.img);
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				// The image takes four fifths of the screen width and keeps the bitmap's aspect
				// ratio. For example, a 1080 px screen gives 864 px, and a 400x300 bitmap then
				// gets height 300*864/400 = 648.
				param.width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
				param.height = height * param.width / width;
				activity.eventCtxIv.setLayoutParams(param);
				activity.eventCtxIv.setImageBitmap(bitmap);

				activity.eventCtxIv.setVisibility(View.VISIBLE);
				activity.eventCoverIv.setVisibility(View.VISIBLE);
				activity.eventClose.setVisibility(View.VISIBLE);
				// The fragment is told only while it is attached to the activity.
				if (activity.homeFragment != null && activity.homeFragment.isAdded()) {
					activity.homeFragment.onEventShown();
				}
			}
			break;
		case R.id.iv_home_event_cover:
			// 点击图片以外的遮罩区域，关闭较大的活动展示图片
			activity.hideEventViews();
			break;
		case R.id.iv_home_event_context:
			// 点击活动大图，打开活动的HTML页面，该页面必须要在登陆之后才能查看
			if (activity.isLoggedIn()) {
				activity.hideEventViews();
				if (activity.homeFragment != null && activity.homeFragment.isAdded()) {
					activity.homeFragment.onEventShown();
				}
				activity.initEventWebView();
				String url = "http://www.events.example" + activity.eventInfo.url;
				activity.loadEventUrl(url);
				activity.eventLl.setVisibility(View.VISIBLE);
				activity.onPause();
			}
			break;
		case R.id.iv_home_event_close:
			// 关闭较大活动展示图片
			activity.hideEventViews();
			break;
		case R.id.ib_home_event_back:
			activity.goBackOrClose();
			break;
		case R.id.ib_home_event_forward:
			activity.goWebForward();
			break;
		case R.id.ib_home_event_finish:
			activity.closeEvent();
			break;
		case R.id.ib_home_event_refresh:
			activity.reloadWebView();
			break;
		}
	}
}

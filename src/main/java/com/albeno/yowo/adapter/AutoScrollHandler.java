package com.albeno.yowo.adapter;

import android.os.Handler;
import android.os.Message;

/**
 * 图片自动滚动handler
 *
 */
class AutoScrollHandler extends Handler {

	final InterestAdapter adapter;
	
	AutoScrollHandler(InterestAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Advances one page, past the last page back to the first, and posts itself again every
		// 5 s. It keeps posting even while bannerPager is null.
		case 1:
			if (null != adapter.bannerPager) {
				int next = adapter.bannerPager.getCurrentItem() + 1;
				adapter.bannerPager.setCurrentItem(next < adapter.bannerPager.getAdapter().getCount() ? next : 0);
			}
			adapter.scrollHandler.sendMessageDelayed(
					adapter.scrollHandler
							.obtainMessage(1),
					5000L);
			break;
		default:
			break;
		}
	}
}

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
		// Advances one page and posts itself again every 5 s. It keeps posting even while
		// bannerPager is null.
		case 1:
			if (null != adapter.bannerPager) {
				adapter.bannerPager.setCurrentItem(adapter.bannerPager
						.getCurrentItem() + 1);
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

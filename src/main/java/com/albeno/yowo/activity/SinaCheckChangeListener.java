/*
 * Reacts to the Weibo share toggle. Turning it on without a token reads the stored token for
 * Weibo-signed-in users, or else starts authorization. The label turns white when the toggle is on
 * and gray when it is off, and every change is saved with saveWeiboShare.
 */
package com.albeno.yowo.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.albeno.yowo.util.SinaTokenStore;

class SinaCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final PrePublishActivity activity;

	SinaCheckChangeListener(PrePublishActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean check) {
		if (check) {
			if (TextUtils.isEmpty(activity.sinaToken)) {
				if (activity.getApp2().getCurrentDraft() != null
						&& "weibo".equals(activity.getApp2().getCurrentDraft().source)) {
					activity.accessToken = SinaTokenStore.readAccessToken(activity);
					if (activity.accessToken != null && activity.accessToken.isSessionValid()) {
						activity.sinaToken = activity.accessToken.getToken();
					}
				} else {
					activity.authorizeSina();
					// The toggle stays off until SinaAuthListener checks it again after a valid
					// authorization.
					activity.sinaBtn.setChecked(false);
				}
			}
			activity.sinaTv.setTextColor(Color.WHITE);
		} else {
			activity.sinaTv.setTextColor(Color.GRAY);
		}
		activity.saveWeiboShare();
	}

	
}

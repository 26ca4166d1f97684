/*
 * Static privacy-policy screen: onCreate wires the back button and renders an HTML string resource
 * in a WebView.
 */
package com.albeno.yowo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;

public class PrivacyActivity extends BaseActivity {

	@ViewInject(R.id.wv_privacy_container)
	private WebView webView;
	@ViewInject(R.id.ib_privacy_back)
	private ImageButton retBtn;
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (isClickAllowed() == true) {
			switch (v.getId()) {
			case R.id.ib_privacy_back:
				finish();
				break;
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_privacy;
	}

	private void initWebView() {
		retBtn.setOnClickListener(this);
		
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// The content comes from a string resource, not the network; utf-8 is set both as the
		// default encoding and for this load so non-ASCII text renders correctly.
		webView.loadDataWithBaseURL(null, getString(R.string.view_privacy_detail), "text/html", "utf-8", null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWebView();
	}
}

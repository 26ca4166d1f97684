/*
 * Shows one image from the image_path extra. onCreate tags the image view with 0 and hands the
 * view and path to ImageLoader with the arguments 1200 and 0. Tapping the image closes the screen.
 */
package com.albeno.yowo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;
import com.albeno.yowo.util.ImageLoader;

/**
 * Web图片显示界面
 */
public class WebImageActivity extends BaseActivity {
	@ViewInject(R.id.iv_web_image_content)
	private ImageView imageView;
	@ViewInject(R.id.pgb_web_image_load)
	private ProgressBar loadPgb;
	
	/**
	 * 图片地址
	 */
	private String imagePath = null;

	@Override
	public int getLayoutId() {
		return R.layout.act_web_image;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// super.onClick sees every click; only clicks that isClickAllowed accepts reach the
		// switch.
		if(!isClickAllowed()) {
			return;
		}
		
		switch((v.getId())){
		case R.id.iv_web_image_content:
			/*
			 * 返回
			 */
			finish();
			break;
		default:break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.imagePath = this.getIntent().getStringExtra("image_path");
		
		this.imageView.setTag(Integer.valueOf(0));
		ImageLoader.getInstance().load(1200, this.imageView, this.imagePath, 0);
		
		this.imageView.setOnClickListener(this);
	}
}

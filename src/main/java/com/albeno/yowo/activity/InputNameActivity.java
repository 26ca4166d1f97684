/*
 * Lets the user type or pick a name for a recording and returns it. initViews fills the field from
 * the tag_name extra, lists saved names from the database, and shows the thumbnail from thumb_path
 * over a blurred copy of it. The next button stores the trimmed name in the database and finishes
 * with RESULT_OK and the name in tag_name. The cancel_able extra, true by default, decides whether
 * leaving without a name is blocked with toasts.
 */
package com.albeno.yowo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeno.common.util.BitmapUtil;
import com.albeno.common.util.ToastUtil;
import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;
import com.albeno.yowo.model.CacheEntry;
import com.albeno.yowo.util.ImageLoader;
import com.albeno.yowo.widget.DrawableImagView;

import java.util.List;

/**
 * 输入标题界面.
 */
public class InputNameActivity extends BaseActivity {

	@ViewInject(R.id.iv_input_name_bg)
	private ImageView bgIv;//背景

	@ViewInject(R.id.iv_input_name_icon)
	private DrawableImagView iconIv;//缩略图
	private String thumbPath;

	@ViewInject(R.id.tv_input_name_next)
	TextView nextBtn;//下一步
	@ViewInject(R.id.tv_input_name_back)
	private TextView backBtn;//返回

	@ViewInject(R.id.et_input_name_name)
	EditText nameEt;//名称

	@ViewInject(R.id.lv_input_name_name)
	private ListView nameListview;//标题列表
	private NameListAdapter adapter;//标题适配器

	@ViewInject(R.id.pgb_input_name_process)
	private ProgressBar processBar;//进度

	List<CacheEntry> tagList;//名字
	/**
	 * Read from cancel_able; while true, the back button is disabled and back presses only show a
	 * toast.
	 */
	private boolean nameRequired = false;

	private void initViews() {
		backBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		// Next starts disabled, and NameTextWatcher is attached right after to follow the typed
		// text.
		nextBtn.setEnabled(false);
		nameEt.addTextChangedListener(new NameTextWatcher(this));

		nameRequired = getIntent().getBooleanExtra("cancel_able", true);
		backBtn.setEnabled(!nameRequired);

		nameEt.setText(getIntent().getStringExtra("tag_name"));
		tagList = getApp2().getDatabase().getTagNames(5);

		adapter = new NameListAdapter(this);
		nameListview.setAdapter(adapter);
		nameListview.setOnItemClickListener(new NameItemClickListener(this));

		thumbPath = getIntent().getStringExtra("thumb_path");
		// Without a thumb path, neither the icon nor the blurred background is set.
		if (thumbPath != null) {
			iconIv.setImageBitmap(ImageLoader.getInstance().getBitmapOrDefault(thumbPath));
			Bitmap bitmap = BitmapUtil.loadBitmap(thumbPath);
			Bitmap blurredBitmap = ImageLoader.getInstance().blur(bitmap);
			bgIv.setImageBitmap(blurredBitmap);
		}

		Rect dragRect = getIntent().getParcelableExtra("drag_rect");
		iconIv.setShadowRect(dragRect);
	}

	private void saveName() {
		// A name made only of spaces trims to empty and gets the empty-name toast instead of being
		// saved.
		String name = nameEt.getText().toString().trim();
		if (!TextUtils.isEmpty(name)) //隐藏键盘，保存标题
		{
			getApp2().getDatabase().saveTagName(name);

			Intent intent = new Intent();
			intent.putExtra("tag_name", name);
			setResult(RESULT_OK, intent);

			finishWithFade();
		} else {//名称为空，自动提示
			ToastUtil.showShortToast(R.string.view_input_name_null);
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(nameEt.getWindowToken(), 0);//隐藏键盘
	}


	/**
	 * The keyboard is hidden before finishing, and the fade animation replaces the default
	 * transition.
	 */
	private void finishWithFade() {
		hideKeyboard();
		finish();
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_input_name;
	}

	@Override
	public void onBackPressed() {
		// When leaving is blocked, the toast depends on whether a name has been typed; the screen
		// stays open either way.
		if (nameRequired) {
			String name = nameEt.getText().toString().trim();
			if (!TextUtils.isEmpty(name)) //至少选择一个标签
			{
				ToastUtil.showLongToast(R.string.view_input_name_at_least);
			} else {//给自己打一个标签
				ToastUtil.showLongToast(R.string.view_input_name_null);
			}
		} else {
			super.onBackPressed();

			finishWithFade();//隐藏键盘
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (isClickAllowed()) {
			switch (v.getId()) {
				case R.id.tv_input_name_next: {
					saveName();
					break;
				}

				case R.id.tv_input_name_back: {
					if (nameRequired) {
						String name = nameEt.getText().toString().trim();
						if (!TextUtils.isEmpty(name)) {
							ToastUtil.showLongToast(R.string.view_input_name_at_least);
						} else {
							ToastUtil.showLongToast(R.string.view_input_name_null);
						}
					} else {
						finishWithFade();
					}
					break;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The progress bar is hidden whenever the screen loses the foreground.
		processBar.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Focus returns to the name field on every resume.
		nameEt.requestFocus();
	}
}

/*
 * Screen shown before a recorded video is published. It shows a snapshot frame, a description box,
 * an interest grid and an optional Sina Weibo share checkbox, then hands the choices back to the
 * caller as an activity result. onCreate reads the intent, loads the video info (from a saved
 * draft or by grabbing a frame), builds the views and queues the interest-loading task on the app
 * executor. Both the draft and next buttons need a non-null user from getCurrentDraft(); without
 * one the login dialog opens instead. Weibo and login results come back through onActivityResult,
 * which routes them by request code and the authorizing flag.
 */
package com.albeno.yowo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeno.common.util.BitmapUtil;
import com.albeno.common.util.DensityUtil;
import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;
import com.albeno.yowo.adapter.SelectInterestAdapter;
import com.albeno.yowo.ffmpeg.FFMpegUtil;
import com.albeno.yowo.frag.dlg.LoginFragment;
import com.albeno.yowo.model.MediaFile;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.util.FileUtils;
import com.albeno.yowo.util.SinaTokenStore;
import com.albeno.yowo.util.StoragePaths;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.List;

public class PrePublishActivity extends BaseActivity 
		implements View.OnKeyListener{
	
	@ViewInject(R.id.ib_pre_publish_back)
	private ImageButton backBtn;
	@ViewInject(R.id.iv_pre_publish_icon)
	private ImageView snapIv;
	@ViewInject(R.id.btn_pre_publish_draft)
	private Button draftBtn;
	@ViewInject(R.id.tv_pre_publish_draft)
	private TextView draftTv;
	@ViewInject(R.id.btn_pre_publish_next)
	private Button nextBtn;
	@ViewInject(R.id.cb_pre_publilsh_sina)
	CheckBox sinaBtn;
	@ViewInject(R.id.tv_pre_publish_sina)
	TextView sinaTv;
	@ViewInject(R.id.gv_pre_publish_interest)
	private GridView interestGv;
	@ViewInject(R.id.ll_pre_publish_input_title)
	private LinearLayout inputTitleLl;
	@ViewInject(R.id.ll_pre_publish_input)
	private LinearLayout inputLl;
	
	@ViewInject(R.id.tv_pre_publish_title_text)
	private TextView inputTitleTv;
	@ViewInject(R.id.et_pre_publish_input)
	private EditText detailEt;
	
	private String videoPath;
	/**
	 * Selected interest id; the empty string means no interest is chosen.
	 */
	private String interestId = "";
	/**
	 * Path of the snapshot image that is returned to the caller; stays empty until loadVideoInfo
	 * sets it.
	 */
	private String snapPath = "";
	private LoginFragment loginFragment;
	SelectInterestAdapter interestAdapter;
	List dataList;
	/**
	 * Interest label last passed to showInterestTitle; onKey resets its color when the selection
	 * is cleared.
	 */
	private TextView lastTitleTv;
	String sinaToken = "";
	/**
	 * Changes both how loadVideoInfo fills the screen and which extras finishWithResult returns.
	 */
	private boolean fromDraft = false;
	private boolean isEvent = false;
	
	@Override
	public int getLayoutId() {
		return R.layout.act_preview_publish;
	}
	
	@Override
	public void onPreLoad() {
		super.onPreLoad();
		runOnUiThread(new PrePublishRunTask(this));
	}

	@Override
	public void onPostLoad() {
		super.onPostLoad();
		runOnUiThread(new PrePublishNoopTask(this));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The keyboard is hidden before any action so it does not stay over the next screen or
		// dialog.
		if (isClickAllowed() == true) {
			hideKeyboard();
			switch (v.getId()) {
			case R.id.ib_pre_publish_back:
				finish();
				break;
			case R.id.btn_pre_publish_draft:
				// isDraft is set before the login check, so it is recorded even when the login
				// dialog opens instead of submitting.
				isDraft = true;
				if (getApp2().getCurrentDraft() != null) {
					submit(true);
				} else {
					showLogin(draftBtn);
				}
				break;
			case R.id.btn_pre_publish_next:
				isDraft = false;
				submit(false);
				break;
			}
		}
	}
	
	private AuthInfo authInfo;
    Oauth2AccessToken accessToken;
	Handler handler = new PrePublishHandler(this);
	/**
	 * Set when authorizeSina runs; onActivityResult uses it to decide whether the shared request
	 * code belongs to ssoHandler or to the login fragment.
	 */
	private boolean authorizing = false;
	boolean isDraft = false;
	
    private SsoHandler ssoHandler;

	/**
	 * 新浪微博授权
	 */
	final void authorizeSina() {
		authorizing = true;
		// A stored, still-valid token is reused without prompting; otherwise SSO authorization
		// starts and its result arrives through onActivityResult.
		accessToken = SinaTokenStore.readAccessToken(this);
		if (accessToken != null  && accessToken.isSessionValid()) {
			sinaToken = accessToken.getToken();
		} else {
			// 创建授权认证信息，该AuthInfo封装了申请应用时所需要的参数
			authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.videoapp.example",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			ssoHandler = new SsoHandler(PrePublishActivity.this, authInfo);
			ssoHandler.authorize(new SinaAuthListener(this));
		}
	}
	
	/**
	 * Stores the checkbox state under WEIBO_SHARE in a preferences file named by the user id, so
	 * each account keeps its own choice. Returns false and writes nothing when the user is missing
	 * or is not a weibo user.
	 */
	final boolean saveWeiboShare() {
		boolean ret = false;
		// 获取微博用户状态
		UserInfo2 userInfo = getApp2().getCurrentDraft();
		if (userInfo != null && "weibo".equals(userInfo.source)) {
			SharedPreferences pref = getSharedPreferences(userInfo.userId, MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("WEIBO_SHARE", sinaBtn.isChecked());
			editor.commit();
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Shows the share checkbox only for weibo users and grows the input area to 135dp to make room
	 * (105dp when hidden). It restores the saved checked state for that user and returns true only
	 * when the checkbox is shown.
	 */
	private boolean updateSinaVisibility() {
		boolean ret = false;
		// 获取微博用户状态
		UserInfo2 userInfo = getApp2().getCurrentDraft();
		// 设置是否选中
		if (userInfo != null && "weibo".equals(userInfo.source)) {
			sinaBtn.setVisibility(View.VISIBLE);
			sinaTv.setVisibility(View.VISIBLE);
			
			ViewGroup.LayoutParams params = inputLl.getLayoutParams();
			params.height = DensityUtil.dpToPx(135.0F);
			inputLl.setLayoutParams(params);
			
			SharedPreferences pref = getSharedPreferences(userInfo.userId, MODE_PRIVATE);
			boolean wb_share = pref.getBoolean("WEIBO_SHARE", false);
			sinaBtn.setChecked(wb_share);
			
			ret = true;
		} else {
			sinaBtn.setVisibility(View.GONE);
			sinaTv.setVisibility(View.GONE);
			
			ViewGroup.LayoutParams params = inputLl.getLayoutParams();
			params.height = DensityUtil.dpToPx(105.0F);
			inputLl.setLayoutParams(params);
		}
		
		return ret;
	}
	
	private void initViews() {
		// The adapter gets interestId after loadVideoInfo may have replaced it with the draft's
		// interest, so a reopened draft shows its interest preselected.
		interestAdapter = new SelectInterestAdapter(this, interestId);
		interestGv.setAdapter(interestAdapter);
		backBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		sinaBtn.setOnCheckedChangeListener(new SinaCheckChangeListener(this));
		draftBtn.setOnClickListener(this);
		detailEt.setOnKeyListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra becomes the empty no-interest value.
		interestId = getIntent().getStringExtra("interest_id");
		isEvent = getIntent().getBooleanExtra("isEvent", false);
		if (interestId == null) {
			interestId = "";
		}
		fromDraft = getIntent().getBooleanExtra("from_draft", false);
		// Order matters: loadVideoInfo sets interestId and the snapshot before initViews passes
		// interestId to the adapter.
		loadVideoInfo();
		initViews();
		getApp2().getTaskExecutor().execute(loadInterestsTask);
	}
	
	private void loadVideoInfo() {
		videoPath = getIntent().getStringExtra("video_path");
		// With no video path nothing is loaded and the snapshot stays empty.
		if (!TextUtils.isEmpty(videoPath)) {
		    if (fromDraft == true) {
		        // A draft restores the title, the snapshot path (from tag) and the interest (from
		        // source) from its saved MediaFile.
		        MediaFile item = FileUtils.loadVideoItem(videoPath);
		        if (item != null) {
		            detailEt.setText(item.title);
		            snapPath = item.tag;
		            interestId = item.source;
		        }
		    } else {
		    	// A new recording writes its frame to one fixed file in the temp dir, so each
		    	// session overwrites the previous snapshot.
		    	snapPath = StoragePaths.videoTmpDir + "/snap.jpg";
		        FFMpegUtil.grabOneFrameToImage(videoPath, 4, snapPath);
		    }
			
			if (snapPath != null) {
				Bitmap bitmap = BitmapUtil.loadBitmap(snapPath);
				if (bitmap != null) {
					snapIv.setImageBitmap(bitmap);
				}
			}
        }
    }
	
	private void showLogin(final View v) {
		// One LoginFragment is reused; only its result listener is replaced, so the callback
		// targets the view that triggered this login.
		if (loginFragment == null) {
			loginFragment = new LoginFragment(this);
		}
		loginFragment.setResultListener(new ClickViewCallback(this, v));
		loginFragment.show(getFragmentManager(), null);
	}
	
	final void finishWithResult(boolean draft) {
	    // A reopened draft gets a result only when it is published; saving it as a draft again
	    // finishes without setting any result.
	    if (fromDraft == true) {
	        if (draft == false) {
		        Intent data = new Intent();
		        // video_index is copied back from the incoming intent, defaulting to 0.
		        data.putExtra("video_index", getIntent().getIntExtra("video_index", 0));
		        data.putExtra("video_snap", snapPath);
		        data.putExtra("video_info", detailEt.getText().toString().trim());
                data.putExtra("share_sina", sinaBtn.isChecked());
                data.putExtra("save_draft", draft);
                data.putExtra("sina_token", sinaToken);
                data.putExtra("interest_id", interestId);
                setResult(Activity.RESULT_OK, data);
	        }
	    } else {
            // 返回结果
            Intent data = new Intent();
            data.putExtra("video_snap", snapPath);
            data.putExtra("video_info", detailEt.getText().toString().trim());
            data.putExtra("share_sina", sinaBtn.isChecked());
            data.putExtra("save_draft", draft);
            data.putExtra("sina_token", sinaToken);
            data.putExtra("interest_id", interestId);
            // isEvent is returned only on the new-recording path.
            data.putExtra("isEvent", isEvent);
            setResult(Activity.RESULT_OK, data);
	    }
        finish();
	}
	
	private void submit(boolean draft) {
		// Publishing and draft saving both need a user; without one the login dialog opens
		// anchored on nextBtn.
		if (getApp2().getCurrentDraft() != null) {
            finishWithResult(draft);
		} else {
			showLogin(nextBtn);
		}
	}
	
	private void hideKeyboard() {
		InputMethodManager inputManager =
		(InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(detailEt.getWindowToken(), 0);
	}
	
	/**
	 * Shows the chosen interest's title above the input; a null interestId keeps the previous
	 * selection.
	 */
	public void showInterestTitle(TextView v, String s, String interestId) {
		lastTitleTv = v;
		inputTitleLl.setVisibility(View.VISIBLE);
		inputTitleTv.setText(s);
		
		if (interestId != null) {
			this.interestId = interestId;
		}
	}

	/**
	 * 处理新浪微博的认证结果
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 请求返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This request code is shared by Weibo SSO started here and by the login fragment;
		// authorizing picks the target, and it is cleared only when ssoHandler exists.
		if (requestCode == 32973) {
			if (authorizing == true) {
				if (ssoHandler != null) {
					ssoHandler.authorizeCallBack(requestCode, resultCode, data);
					authorizing = false;
				}
			} else {
				if (loginFragment != null) {
					loginFragment.onAuthResult(requestCode, resultCode, data);
				}
			}
		} else if (requestCode == 6007) {
			if (resultCode == Activity.RESULT_OK) {
				if (loginFragment != null) {
					loginFragment.notifyLoginResult();
				}
			}
		} else if (requestCode == 6008) {
			if (resultCode == Activity.RESULT_OK) {
				if (loginFragment != null) {
					loginFragment.notifyLoginResult();
				}
			}
		}
	}
	private Runnable loadInterestsTask = new PrePublishLoadTask(this);

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Delete on an already empty description clears the interest: the label color is reset,
		// the title row is hidden and interestId is emptied. Returning false lets the EditText
		// still handle the key.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			if (TextUtils.isEmpty(detailEt.getText())) {
				if (lastTitleTv != null) {
					lastTitleTv.setTextColor(getResources().getColor(R.color.text_content_gray));
					inputTitleLl.setVisibility(View.GONE);
					interestId = "";
				}
			}
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so the share checkbox follows the current user after returning
		// from login or other screens.
		super.onResume();
		// 更新新浪的显示
		updateSinaVisibility();
	}
}

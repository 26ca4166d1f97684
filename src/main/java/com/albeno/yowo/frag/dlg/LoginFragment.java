/*
 * Full-screen login chooser offering the app's own account login, registration, Weibo and WeChat.
 * Each button dismisses the dialog first and then starts its flow. The own-account and
 * registration flows open activities for a result on the host, and WeChat sends an auth request
 * through its SDK. Weibo either reuses a stored valid token or runs SSO authorization, whose
 * result the host passes in through onAuthResult. Weibo work runs as tasks on the application's
 * executor and is reported through handler, so it outlives the dialog.
 */
package com.albeno.yowo.frag.dlg;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.BaseActivity;
import com.albeno.yowo.activity.YowoLoginActivty;
import com.albeno.yowo.activity.YowoRegistActivity;
import com.albeno.yowo.util.SinaTokenStore;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class LoginFragment extends BaseDialogFragment {
	
	/**
	 * 新浪微博的授权信息
	 */
	private AuthInfo authInfo;
	/**
	 * 新浪微博授权Token
	 */
	Oauth2AccessToken accessToken;
	
	/**
	 * 新浪微博授权Handler
	 */
	private SsoHandler ssoHandler;
	
	/**
	 *  微信登录接口
	 */
	private IWXAPI wxApi;
	
	IndexCallback resultListener;
	
	Handler handler = new LoginHandler(this);
	
	Runnable weiboRegisterTask = new WeiboRegisterTask(this);
	
	Runnable weiboLoginTask = new WeiboLoginTask(this);
	
	@ViewInject(R.id.tv_user_login_yowo)
	private TextView yowoBtn;
	@ViewInject(R.id.tv_user_login_wechat)
	private TextView wechatBtn;
	@ViewInject(R.id.tv_user_login_weibo)
	private TextView weiboBtn;
	
	@ViewInject(R.id.tv_yowo_regist)
	private TextView registView;
	@ViewInject(R.id.ib_user_login_off)
	private ImageButton closeBtn;
	
	/**
	 * 开始微博登录
	 */
	private void startWeiboLogin(){
		// A stored, still-valid Weibo token skips authorization and runs weiboLoginTask on the
		// app executor.
		accessToken = SinaTokenStore.readAccessToken(getActivity());
		if(accessToken != null && accessToken.isSessionValid()){
			getApp().getTaskExecutor().execute(weiboLoginTask);
		}else{
			// 微博授权
			authInfo = new AuthInfo(getActivity(), "YOUR_WEIBO_APP_KEY", "http://www.videoapp.example",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			ssoHandler = new SsoHandler(getActivity(), authInfo);
			ssoHandler.authorize(new WeiboLoginListener(this));
		}
	}
	
	
	/**
	 * 开始微信登录
	 */
	private void startWechatLogin(){
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "yowo_login";
		wxApi.sendReq(req);
		
		// Records the host on the application after the request is sent. getActivity() still
		// returns the host here because dismiss only queues the fragment's removal.
		getApp().setCurrentActivity((BaseActivity)getActivity());
	}
	
	
	/**
	 * 开始悠屋登录
	 */
	private void startYowoLogin(){
		Intent loginI = new Intent(getActivity(), YowoLoginActivty.class);
		// Started from the host activity, so the result reaches the host's onActivityResult under
		// request code 6007, not this fragment.
		getActivity().startActivityForResult(loginI, 6007);
	}
	
	
	
	/**
	 * 开始悠屋注册
	 */
	private void startRegister(){
		Intent registI = new Intent(getActivity(), YowoRegistActivity.class);
		getActivity().startActivityForResult(registI, 6008);
	}
	
	
	/**
	 * 授权结果
	 */
	public void onAuthResult(int requestCode, int resultCode, Intent data){
		// Passes activity results to SsoHandler so the authorization started in startWeiboLogin
		// can complete. If that never ran, ssoHandler is null and the call does nothing.
		if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}
	
	
	/**
	 * The host; the Weibo tasks finish after dismiss, when getActivity() is already null.
	 */
	BaseActivity activity;

	public LoginFragment(){
	}

	public LoginFragment(BaseActivity activity){
		this.activity = activity;
	}
	
	
	/**
	 * 设置结果监听
	 */
	public void setResultListener(IndexCallback listener){
		this.resultListener = listener;
	}
	
	
	
	
	@Override
	public int getLayoutId() {
		return R.layout.frag_user_login;
	}

	@Override
	public void bindListeners() {
		closeBtn.setOnClickListener(this);
		
		weiboBtn.setOnClickListener(this);
		wechatBtn.setOnClickListener(this);
		yowoBtn.setOnClickListener(this);
		
		registView.setOnClickListener(this);
		
		String string = getResources().getString(R.string.view_yowo_regist_num);
		SpannableStringBuilder style = new SpannableStringBuilder(string);
		StyleSpan checkSpan = new StyleSpan(Typeface.BOLD);
		// Bolds the last three characters of the registration text, so the string must be at least
		// three characters long or setSpan gets a negative start. For a 10-character string,
		// characters 7 to 9 are bold.
		style.setSpan(checkSpan, string.length()-3, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		registView.setText(style);
		
		// wxApi is created here once per fragment instance. startWechatLogin and the install check
		// in onResume therefore depend on the view having been created first.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        }
	}
	
	
	
	public void notifyLoginResult(){
		// Only posts message 10001 to handler; what follows is up to LoginHandler.
		handler.sendEmptyMessage(10001);
	}
	
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(isClickAllowed()){
			switch(view.getId()){
			case R.id.tv_user_login_yowo:
				this.dismiss();
				startYowoLogin();
				break;
			
			case R.id.tv_user_login_wechat:
				this.dismiss();
				// 开始微信登陆
				startWechatLogin();
				break;
			
			case R.id.tv_user_login_weibo:
				this.dismiss();
				// 开始微博登陆
				startWeiboLogin();
				break;
			
			case R.id.tv_yowo_regist:
				this.dismiss();
				// 开始注册流程
				startRegister();
				break;
			
			case R.id.ib_user_login_off:
				this.dismiss();
				break;
			
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Panel);
		super.onCreate(savedInstanceState);
		// When the fragment is built through the one-argument constructor, the given host is kept.
		// After the system recreates it with the no-argument constructor, the host is taken from
		// getActivity().
		if(activity == null){
			activity = (BaseActivity)getActivity();
		}
	}
	
	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().getAttributes().windowAnimations = R.style.login_window_anim; 
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		getApp().appendLog("loginView,loginView,appear;");
		
		// When WeChat is not installed, the button gets the disabled icon and stops taking clicks.
		// A null wxApi skips the check.
		if(wxApi!=null &&!wxApi.isWXAppInstalled()){
			Drawable disableWechat = getResources().getDrawable(R.drawable.btn_login_wechat_disable);
			wechatBtn.setCompoundDrawablesWithIntrinsicBounds(null, disableWechat, null, null);
			wechatBtn.setClickable(false);
		}
	}
	
	

	@Override
	public void onStart() {
		super.onStart();
		
		if(getDialog()!=null){
			final int width = getResources().getDisplayMetrics().widthPixels;
			final int height = getResources().getDisplayMetrics().heightPixels;
			getDialog().getWindow().setLayout(width, height);
		}
	}
	
	
	
	
	
	

}

/*
 * Drives a pull-to-refresh header: the caller grows or shrinks an inflated container through
 * setVisibleHeight and moves it through three states with setState (0 normal, 1 ready to refresh,
 * 2 refreshing). Each state change swaps the arrow and the progress bar, rotates the arrow with
 * one of two pre-built animations, and sets the hint text. The refreshing state shows the previous
 * refresh time, taken from lastUpdate, and then stamps lastUpdate with the current time. initView
 * must run before any other method, because they all use the views it looks up.
 */
package com.albeno.common.widget.waterfall;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeno.common.Id;
import com.albeno.common.Layout;
import com.albeno.common.StringRes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WaterfallHeader extends LinearLayout{

	/**
	 * Used only to format the last-refresh time shown in state 2; the locale is fixed when the
	 * header is constructed.
	 */
	protected SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
	
	/**
	 * 容器
	 */
	protected LinearLayout mContainer;
	/**
	 * 状态提示的箭头
	 */
	protected ImageView mArrowImageView;
	/**
	 * 加载中的进度条
	 */
	protected ProgressBar mProgressBar;
	/**
	 * 状态提示
	 */
	protected TextView mHintTextView;
	/**
	 * 状态：0 普通，1 准备刷新，2 刷新中
	 */
	protected int mState = 0;
	/**
	 * 动画
	 */
	protected Animation mRotateUpAnim;
	protected Animation mRotateDownAnim;
	/**
	 * 动画持续时间
	 */
	protected final int ROTATE_ANIM_DURATION = 180;
	/**
	 * Milliseconds since the epoch; 0 means no refresh has been recorded yet.
	 */
	protected long lastUpdate;
	
	private int currentState = 0;
	
	public WaterfallHeader(Context context) {
		super(context);
		
		initView(context);
	}
	
	/**
	 * 初始化视图
	 */
	public void initView(Context context) {
		/*初始化布局*/
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		// The container is inflated without a parent and added with height 0, so the header stays
		// hidden until setVisibleHeight grows it.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(Layout.inc_random_header, null);
		addView(mContainer, lp);
		// Bottom gravity anchors the container to the lower edge of this layout as its height
		// changes.
		setGravity(Gravity.BOTTOM);
		
		// These lookups search the inflated container, so the layout must define all three ids or
		// later calls on these fields fail.
		mArrowImageView = (ImageView)findViewById(Id.xlistview_header_arrow);
		mHintTextView = (TextView)findViewById(Id.xlistview_header_hint_textview);
		mProgressBar = (ProgressBar)findViewById(Id.xlistview_header_progressbar);
		/*箭头上拉动画*/
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		/*箭头下拉动画*/
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}

	public void setAutoRefresh(boolean autoRefresh){
		
	}
	public int getCurrentState(){
		return mState;
	}
	/**
	 * This is the laid-out height, so it lags setVisibleHeight until the next layout pass.
	 */
	public int getVisibleHeight(){
		return mContainer.getHeight();
	}
	public void setLastUpdate(long lastUpdate){
		this.lastUpdate = lastUpdate;
	}
	public void setState(int state){
		// Repeating the current state returns early, so a stream of identical calls does not
		// restart the arrow animation.
		if(state == mState) return ;
		// Only state 2 shows the progress bar; states 0 and 1 show the arrow.
		if (state == 2) {
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		switch(state){
		case 0:
			// Leaving state 1 rotates the arrow back; leaving state 2 drops any held rotation so
			// the arrow appears at rest.
			if (mState == 1) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			if (mState == 2) {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText(StringRes.water_fall_header_hint_normal);
			break;
		case 1:
			if (mState != 1) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText(StringRes.water_fall_header_hint_ready);
			}
			break;
		case 2:
			// With lastUpdate 0, the hint shows the current time. Otherwise it shows the previous
			// refresh time, and the assignment below makes the next refresh show this one.
			if(lastUpdate == 0) lastUpdate = System.currentTimeMillis();
			mHintTextView.setText(getContext().getString(StringRes.water_fall_header_last_time, formatter.format(new Date(this.lastUpdate))));
			lastUpdate = System.currentTimeMillis();
			break;
		}
		// Updated last because the branches above compare against the previous state.
		mState = state;
	}
	
	public void setTextColor(int textColor){
		mHintTextView.setTextColor(textColor);
	}

	public void setVisibleHeight(int height) {
		// Negative heights are clamped to 0, which fully hides the header.
		if (height < 0)
			height = 0;
        
		// These are the LinearLayout params given in addView; setting them again requests a new
		// layout pass at the new height.
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}
}

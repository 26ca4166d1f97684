/*
 * Splash screen that plays a bundled guide video on a SurfaceView and closes when the start image
 * is tapped, or when back is pressed while that image is visible. Playback begins only in
 * surfaceCreated, and the player is released in surfaceDestroyed or finishSplash; onCreate also
 * posts a SplashAnimTask to run after 8000 ms.
 */
package com.albeno.yowo.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;

public class SplashActivity extends BaseActivity
		implements SurfaceHolder.Callback{

	@ViewInject(R.id.iv_splash_start)
	ImageView startRow;
	@ViewInject(R.id.sv_splash_video)
	private SurfaceView videoSurface;
	@ViewInject(R.id.rl_splash_start)
	private RelativeLayout startBg;
	private MediaPlayer player;
	private boolean wasPlaying = false;
	
	@Override
	public int getLayoutId() {
		return R.layout.act_splash;
	}

	private void initViews() {
		videoSurface.getHolder().addCallback(this);
		startRow.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (isClickAllowed() == true) {
			switch (v.getId()) {
			case R.id.iv_splash_start:
				finishSplash();
				break;
			}
		}
	}
	
	private void startVideo() {
		// Created in surfaceCreated, so setDisplay has a live surface; a recreated surface builds
		// a new player and restarts the video from the beginning.
		player = MediaPlayer.create(this, R.raw.video_guide);
		player.setLooping(false);
		player.setDisplay(videoSurface.getHolder());
		player.start();
	}
	
	/**
	 * Stops and releases the player first, then finishes only if the activity is not already
	 * finishing, so repeated taps or back presses do no harm.
	 */
	private void finishSplash() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}

		if (isFinishing() == false) {
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		handler.postDelayed(new SplashAnimTask(this), 8000);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startVideo();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			player.release();
			player = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so back does nothing until the start image is visible.
		if (startRow.getVisibility() == View.VISIBLE) {
			finishSplash();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (player != null && player.isPlaying() == true) {
			wasPlaying = true;
			player.pause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The player may have been released in surfaceDestroyed while paused, so resuming requires
		// it to still exist.
		if (wasPlaying == true && player != null) {
			wasPlaying = false;
			player.start();
		}
	}
}

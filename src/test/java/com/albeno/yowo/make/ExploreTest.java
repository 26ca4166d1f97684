package com.albeno.yowo.make;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.TakeVideoActivity;
import com.albeno.yowo.widget.CameraView;
import com.albeno.yowo.widget.GLView;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = MicShadow.class)
public class ExploreTest {
	@Test
	public void explore() throws Exception {
		HomeActivity home = AppDriver.startHome();
		home.findViewById(R.id.rb_home_bottom_record).performClick();
		TakeVideoActivity take = AppDriver.startNext(home, TakeVideoActivity.class);
		CameraView cv = take.findViewById(R.id.pre_take_video_camera);
		ShadowSurfaceView.FakeSurfaceHolder h = ((ShadowSurfaceView) Shadow.extract(cv)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : h.getCallbacks()) cb.surfaceCreated(h);
		AppDriver.idle(200);
		System.out.println("opened " + cv.isOpened());
		GLView gl = take.findViewById(R.id.gl_take_video_camera);
		gl.onSurfaceCreated(null, null);
		gl.onSurfaceChanged(null, 480, 480);
		System.out.println("ready " + gl.isSurfaceReady());
		Camera cam = ReflectionHelpers.getField(cv, "mCamera");
		shadowOf(cam).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		AppDriver.idle(100);
		android.view.View rec = take.findViewById(R.id.ib_take_video_record);
		long t = SystemClock.uptimeMillis();
		rec.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		AppDriver.idle(10);
		gl.onDrawFrame(null);
		Thread.sleep(500);
		for (int i = 0; i < 20; i++) { gl.onDrawFrame(null); Thread.sleep(50); AppDriver.idle(50);} 
		System.out.println("recording " + ReflectionHelpers.getField(take, "isRecording") + " ready " + gl.isRecordingReady());
		rec.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
		AppDriver.idle(1000);
		System.out.println("paths " + ReflectionHelpers.getField(take, "videoPaths") + ReflectionHelpers.getField(take, "audioPaths"));
		for (Object p : (java.util.List<?>) ReflectionHelpers.getField(take, "videoPaths")) System.out.println(p + " " + new java.io.File((String) p).length());
	}
}

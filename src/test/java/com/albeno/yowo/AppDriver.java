package com.albeno.yowo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.util.SinaTokenStore;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import stubs.server.StandInServer;

/**
 * Drives the app from its start in tests: the host's part (starting what the app asks for,
 * delivering results, running the main looper while the app's threads talk to the stand-in
 * server).
 */
public final class AppDriver {

	private AppDriver() {
	}

	public static StandInServer server() {
		return StandInServer.shared();
	}

	public static YowoApplication app() {
		return YowoApplication.getInstance();
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Lets the main looper's clock run on, as time passes on a device. */
	public static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/**
	 * The launcher activity as the host starts it; a first run's splash is answered as its start
	 * button does (request 6000), then the delayed start-up runs.
	 */
	public static HomeActivity startHome() {
		return startHomeController().get();
	}

	/** As startHome; the controller also pauses or ends home as the system does. */
	public static ActivityController<HomeActivity> startHomeController() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		Intent splash = shadowOf(home).getNextStartedActivity();
		if (splash != null) {
			shadowOf(home).receiveResult(splash, Activity.RESULT_CANCELED, null);
		}
		idle(2000);
		return controller;
	}

	/** The activity the app started last, built and shown as the host does. */
	public static <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", next != null);
		assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** A user registered on the server and logged in through the app's API client. */
	public static UserInfo2 loginAs(String name) {
		String email = name + "@example.com";
		server().addUser(name, email, "secret");
		UserInfo2 me = new UserInfo2();
		me.source = "idsee";
		me.email = email;
		me.nickname = "secret";
		UserInfo2 user = app().getApiClient().login(me, false);
		user.source = "idsee";
		app().setCurrentDraft(user);
		return user;
	}

	/** A Weibo sign-in the app stored earlier, valid for another hour. */
	public static void saveWeiboToken(String value) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(value);
		token.setExpiresTime(System.currentTimeMillis() + 3600000);
		SinaTokenStore.saveToken(app(), token);
	}

	/** A user's drag down the list from its top, and the release. */
	public static void pullDown(ListView list) {
		list.setSelection(0);
		idle(100);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 700; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	/** A user's tap: after the 300 ms in which the app drops a second tap (it reads the wall clock). */
	public static void tap(android.view.View view) {
		try {
			Thread.sleep(310);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		view.performClick();
	}
}

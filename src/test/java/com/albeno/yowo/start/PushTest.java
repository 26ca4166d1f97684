/*
 * Checks the push channel binding reported to the test server: on first start, through the
 * settings switch, and when a push notice is tapped. pushBindings records each binding the app
 * sends, in order, and lastBinding reads the newest one. Tests note the list's size first, so they
 * only wait for bindings their own steps cause. The channel and user ids must equal the push SDK
 * class's constants, and allow_push must be "1" with push on and "0" with it off. The last test
 * builds HomeActivity through a controller, so it can hand the notice's resulting intent to the
 * same instance.
 */
package com.albeno.yowo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.widget.TextView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.SettingActivity;
import com.albeno.yowo.activity.UserMsgActivity;
import com.albeno.yowo.util.BindUtils;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Reads the newest entry; on an empty list get(-1) throws, so callers wait for the list to
	 * grow first.
	 */
	static Map<String, String> lastBinding() {
		return AppDriver.server().pushBindings.get(AppDriver.server().pushBindings.size() - 1);
	}

	@Test
	public void firstStartRegistersThePushChannel() {
		int sent = AppDriver.server().pushBindings.size();
		AppDriver.startHome();
		AppDriver.waitFor(() -> AppDriver.server().pushBindings.size() > sent);
		assertEquals(PushManager.CHANNEL_ID, lastBinding().get("channel_id"));
		assertEquals(PushManager.USER_ID, lastBinding().get("push_user_id"));
		// Push is on by default after the first start.
		assertEquals("1", lastBinding().get("allow_push"));
	}

	@Test
	public void settingsSwitchTurnsPushOffAndOnAgain() {
		AppDriver.loginAs("hal");
		int sent = AppDriver.server().pushBindings.size();
		HomeActivity home = AppDriver.startHome();
		home.findViewById(R.id.rb_home_bottom_user).performClick();
		AppDriver.idle(100);
		home.findViewById(R.id.iv_user_detail_title_set).performClick();
		SettingActivity settings = AppDriver.startNext(home, SettingActivity.class);
		// The start sends a binding; waiting for it keeps it from arriving after the switch-off
		// and being read as the latest.
		AppDriver.waitFor(() -> AppDriver.server().pushBindings.size() > sent);
		settings.findViewById(R.id.cb_set_item_noti).performClick();

		// The switch-off has landed (push unbound) before the user turns it back on.
		AppDriver.waitFor(() -> "0".equals(lastBinding().get("allow_push")) && !BindUtils.isBound(AppDriver.app()));
		assertEquals(PushManager.CHANNEL_ID, lastBinding().get("channel_id"));

		settings.findViewById(R.id.cb_set_item_noti).performClick();
		// Turning the switch back on binds again on the same channel.
		AppDriver.waitFor(() -> "1".equals(lastBinding().get("allow_push")));
		assertEquals(PushManager.CHANNEL_ID, lastBinding().get("channel_id"));
	}

	@Test
	public void tappedNoticeOpensTheMessages() {
		AppDriver.loginAs("ida");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		// Answers the activity the home start launched for a result (code 0, no data), so the next
		// started activity read below is the one the notice opens.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), 0, null);
		AppDriver.idle(2000);
		// The custom content carries a new-message count of 2, which the home screen must show
		// after the tap.
		AppDriver.app().sendBroadcast(new Intent(PushConstants.ACTION_NOTIFICATION_CLICK).setPackage(AppDriver.app().getPackageName())
				.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, "{\"newmes_count\":2,\"title\":\"t\",\"description\":\"d\"}"));
		AppDriver.idle(100);

		Intent opened = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
		// newIntent hands the started HomeActivity intent to the existing instance, as the
		// platform does for an activity already running.
		controller.newIntent(opened);
		AppDriver.idle(100);
		assertEquals("2", ((TextView) home.findViewById(R.id.tv_home_state_right)).getText().toString());
		// The new intent also leads home to open the messages screen.
		assertTrue(AppDriver.startNext(home, UserMsgActivity.class) != null);
	}
}

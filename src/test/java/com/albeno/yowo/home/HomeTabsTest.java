/*
 * Checks the home activity's chrome rather than its feeds: the bottom bar's tabs, the three-tab
 * pager title, the title bar's unread badge and buttons, the one-time record tip and the
 * double-back exit. Each test starts home through Feeds and taps views by id. It then reads either
 * view visibility or the intents the activity started for a result, answering those by hand with
 * receiveResult. Timed behaviour is reached by idling the looper past its delay with
 * AppDriver.idle.
 */
package com.albeno.yowo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.FindFriendActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.TakeVideoActivity;
import com.albeno.yowo.activity.UserMsgActivity;
import com.albeno.yowo.model.UserInfo2;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	@Test
	public void bottomBarSwitchesTabsAndRecordingRestoresTheTab() {
		HomeActivity home = Feeds.startHome();
		home.findViewById(R.id.rb_home_bottom_user).performClick();
		AppDriver.idle(100);
		// On the user tab the pager is hidden and PersonalFragment is the fragment shown.
		assertFalse(home.findViewById(R.id.vp_home_page_container).isShown());
		assertTrue(Feeds.fragmentShown(home, "PersonalFragment"));

		home.findViewById(R.id.rb_home_bottom_record).performClick();
		// Recording is not a tab of its own: it is a separate screen started for a result with
		// request code 1024.
		IntentForResult record = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(TakeVideoActivity.class.getName(), record.intent.getComponent().getClassName());
		assertEquals(1024, record.requestCode);
		// Cancelling the recording must leave the previously checked user tab checked.
		shadowOf(home).receiveResult(record.intent, Activity.RESULT_CANCELED, null);
		assertEquals(R.id.rb_home_bottom_user, home.getCheckedTab());

		home.findViewById(R.id.rb_home_bottom_home).performClick();
		AppDriver.idle(100);
		assertTrue(home.findViewById(R.id.vp_home_page_container).isShown());
	}

	@Test
	public void doubleTapOnHomeScrollsTheHotListToTheTop() {
		for (int i = 0; i < 3; i++) {
			Feeds.seedVideo("scroller" + i, "scroll " + i);
		}
		HomeActivity home = Feeds.startHome();
		ListView hot = Feeds.list(home, R.id.lv_home_hot_container);
		AppDriver.waitFor(() -> hot.isShown() && Feeds.videos(hot).size() >= 3);
		// Selecting row 3 scrolls the list so that its first visible row is no longer 0.
		hot.setSelection(3);
		AppDriver.idle(100);
		assertTrue(hot.getFirstVisiblePosition() > 0);

		// Two taps on the already checked home button count as the double tap that scrolls the hot
		// list back to its first row.
		home.findViewById(R.id.rb_home_bottom_home).performClick();
		home.findViewById(R.id.rb_home_bottom_home).performClick();
		AppDriver.idle(100);
		assertEquals(0, hot.getFirstVisiblePosition());
	}

	@Test
	public void pagerHasThreeTabsAndTheFollowingTabAsksToLogIn() {
		HomeActivity home = Feeds.startHome();
		// The title indicator's first child holds one view per tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tpi_home_title)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		// The third tab carries the following label.
		assertEquals("关注", ((TextView) tabs.getChildAt(2)).getText().toString());

		Feeds.selectTab(home, 2);
		// Selecting tab 2 moves the pager and marks that tab view selected; while logged out, the
		// page shows a login button whose tap opens the login dialog.
		assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_home_page_container)).getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		View login = Feeds.followingLogin(home);
		assertTrue(login.isShown());
		login.performClick();
		assertTrue(Feeds.loginDialogShown(home));
	}

	@Test
	public void titleBarShowsTheUnreadBadgeAndOpensMessagesAndFindFriends() {
		UserInfo2 me = AppDriver.loginAs("badged");
		AppDriver.loginAs("badgefan");
		AppDriver.app().getApiClient().changeFollow(false, me.userId); // the server tells "badged" of the new fan
		// The badge belongs to whoever is logged in when home starts, so the session is switched
		// back to badged after the fan's follow.
		Feeds.relogin("badged");
		AppDriver.app().getPreferences().edit().putBoolean("auto_login", true).putInt("login_type", 1).commit();

		HomeActivity home = Feeds.startHome();
		TextView badge = (TextView) home.findViewById(R.id.tv_home_state_right);
		AppDriver.waitFor(() -> badge.isShown());
		// One new fan shows as an unread count of 1.
		assertEquals("1", badge.getText().toString());

		home.findViewById(R.id.ib_home_title_msg).performClick();
		IntentForResult msgs = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(UserMsgActivity.class.getName(), msgs.intent.getComponent().getClassName());
		// An OK result from the messages screen clears the badge.
		shadowOf(home).receiveResult(msgs.intent, Activity.RESULT_OK, null);
		assertFalse(badge.isShown());

		Feeds.pause();
		home.findViewById(R.id.ib_home_title_find_friend).performClick();
		IntentForResult find = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(FindFriendActivity.class.getName(), find.intent.getComponent().getClassName());
		// Find friends is started for a result with request code 3000.
		assertEquals(3000, find.requestCode);
	}

	@Test
	public void titleBarAsksToLogInWhenLoggedOut() {
		HomeActivity home = Feeds.startHome();
		home.findViewById(R.id.ib_home_title_msg).performClick();
		// While logged out, the message button opens the login dialog and starts no activity at
		// all.
		assertTrue(Feeds.loginDialogShown(home));
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void firstRecordTipShowsOnceUntilTheRecordButtonIsUsed() {
		Feeds.seedVideo("tipper", "tip video");
		HomeActivity home = Feeds.startHome();
		View tip = home.findViewById(R.id.iv_home_tip);
		AppDriver.waitFor(() -> Feeds.list(home, R.id.lv_home_hot_container).isShown());
		// The tip appears only once the hot list is shown and about two seconds have passed, so
		// the looper is run for 2100 ms.
		AppDriver.idle(2100);
		assertTrue(tip.isShown());

		home.findViewById(R.id.rb_home_bottom_record).performClick();
		assertFalse(tip.isShown());
		// Using the record button hides the tip and stores tips_first_record as false, which is
		// why a second home started afterwards never shows it.
		assertFalse(AppDriver.app().getPreferences().getBoolean("tips_first_record", true));

		HomeActivity again = Feeds.startHome();
		AppDriver.waitFor(() -> Feeds.list(again, R.id.lv_home_hot_container).isShown());
		AppDriver.idle(2100);
		assertFalse(again.findViewById(R.id.iv_home_tip).isShown());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		HomeActivity home = Feeds.startHome();
		// The first back press only shows the exit toast. After 2100 ms that two-second window has
		// lapsed, so the next press only warns again, and the third press, right after it,
		// finishes the activity.
		home.onBackPressed();
		AppDriver.idle(100);
		assertFalse(home.isFinishing());
		assertEquals(home.getString(R.string.view_home_back_click), ShadowToast.getTextOfLatestToast());
		AppDriver.idle(2100);
		home.onBackPressed();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}

/*
 * Drives the home screen's hot and following feeds against the server from AppDriver.server().
 * Each test seeds users and videos there, starts the home activity and polls until the list shows
 * what was seeded. Feeds supplies the shared steps of starting home, picking a pager tab and
 * finding a video's row, while AppDriver waits on conditions and advances the looper. Screens
 * started for a result are read off the Robolectric shadow, and when a result matters it is handed
 * back to home with receiveResult.
 */
package com.albeno.yowo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.common.Id;
import com.albeno.common.widget.waterfall.WaterfallFooter;
import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.FindFriendActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.SettingActivity;
import com.albeno.yowo.model.UserInfo2;

/**
 * The h2000dp qualifier makes the screen tall enough that a whole page of rows and the footer are
 * laid out together, which the getChildAt footer lookups depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeFeedTest {

	@Test
	public void hotFeedShowsTheServersVideosInRows() {
		String first = Feeds.seedVideo("hotone", "first hot");
		String second = Feeds.seedVideo("hottwo", "second hot");
		HomeActivity home = Feeds.startHome();
		ListView hot = Feeds.list(home, R.id.lv_home_hot_container);
		Feeds.waitForVideo(hot, first);
		// Videos seeded later are listed higher, so hottwo, seeded second, must sit above hotone.
		assertTrue(Feeds.indexOf(hot, second) < Feeds.indexOf(hot, first));
		View row = Feeds.row(hot, second);
		// The description is compared after trimming surrounding whitespace; the name is compared
		// exactly.
		assertEquals("second hot", ((TextView) row.findViewById(R.id.tv_hot_item_desc)).getText().toString().trim());
		assertEquals("hottwo", ((TextView) row.findViewById(R.id.tv_hot_item_name)).getText().toString());
	}

	@Test
	public void pullingTheHotListDownRefreshesIt() {
		String old = Feeds.seedVideo("pullold", "before pull");
		HomeActivity home = Feeds.startHome();
		ListView hot = Feeds.list(home, R.id.lv_home_hot_container);
		Feeds.waitForVideo(hot, old);
		// This video is seeded after the first load, so the list must not hold it until it is
		// refreshed.
		String fresh = Feeds.seedVideo("pullnew", "after pull");
		assertEquals(-1, Feeds.indexOf(hot, fresh));

		// The refresh is triggered by dragging the list down, as a user would.
		AppDriver.pullDown(hot);
		Feeds.waitForVideo(hot, fresh);
	}

	@Test
	public void theHotListsFooterLoadsTheNextPage() {
		// Eleven videos are seeded with pager0 the oldest; the wait below expects a first page of
		// exactly 10, so pager0, the 11th newest, is left for the next page.
		String oldest = Feeds.seedVideo("pager0", "page video 0");
		for (int i = 1; i <= 10; i++) {
			Feeds.seedVideo("pager" + i, "page video " + i);
		}
		HomeActivity home = Feeds.startHome();
		ListView hot = Feeds.list(home, R.id.lv_home_hot_container);
		AppDriver.waitFor(() -> hot.isShown() && Feeds.videos(hot).size() == 10);
		assertEquals(-1, Feeds.indexOf(hot, oldest));

		// Selecting the last position scrolls the footer into view, and after a short idle it is
		// the last laid-out child.
		hot.setSelection(hot.getCount() - 1);
		AppDriver.idle(100);
		View footer = hot.getChildAt(hot.getChildCount() - 1);
		assertTrue(footer instanceof WaterfallFooter);
		footer.performClick();
		Feeds.waitForVideo(hot, oldest);
		// The second page brings in pager0, so the list grows past the first 10.
		assertTrue(Feeds.videos(hot).size() > 10);
	}

	@Test
	public void followingFeedShowsTheFollowedUsersVideos() {
		String author = AppDriver.server().addUser("followed", "followed@example.com", "pw");
		String video = Feeds.seedVideoBy(author, "followed video");
		Feeds.seedVideo("stranger", "stranger video");
		UserInfo2 me = AppDriver.loginAs("follower");
		// The follow is made directly on the server, so the app learns of it only from the feed it
		// loads.
		AppDriver.server().follow(me.userId, author);
		HomeActivity home = Feeds.startHome();
		// Index 2 is the third pager tab, the following feed.
		Feeds.selectTab(home, 2);
		ListView following = Feeds.list(home, R.id.lv_home_friend_recommend);
		Feeds.waitForVideo(following, video);
		// Only the followed author's video appears; the stranger's video is not part of this feed.
		assertEquals(1, Feeds.videos(following).size());

		// that was all: the footer asks once more, then goes
		following.setSelection(following.getCount() - 1);
		AppDriver.idle(100);
		// The footer content stays visible until the extra load comes back with no videos; then it
		// is hidden and the count stays at 1.
		View footer = following.getChildAt(following.getChildCount() - 1);
		View footerContent = footer.findViewById(Id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footerContent.getVisibility());
		footer.performClick();
		AppDriver.waitFor(() -> footerContent.getVisibility() == View.GONE);
		assertEquals(1, Feeds.videos(following).size());
	}

	@Test
	public void aFollowingFeedRefusedForAnEndedSessionAsksToLogIn() {
		// The app keeps its local login, so it still asks for the following feed, and the server's
		// refusal is what brings the empty view and the login toast.
		AppDriver.loginAs("expired");
		AppDriver.app().getApiClient().logout(); // the session has ended on the server
		HomeActivity home = Feeds.startHome();
		Feeds.selectTab(home, 2);
		View empty = home.findViewById(R.id.inc_home_empty_friend);
		AppDriver.waitFor(() -> empty.isShown());
		assertEquals(home.getString(R.string.msg_check_login_faild), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followingNobodyShowsTheEmptyViewWhoseSearchOpensFindFriends() {
		AppDriver.loginAs("loner");
		HomeActivity home = Feeds.startHome();
		Feeds.selectTab(home, 2);
		View empty = home.findViewById(R.id.inc_home_empty_friend);
		AppDriver.waitFor(() -> empty.isShown());
		home.findViewById(R.id.iv_home_friend_search).performClick();
		// The search screen is started for a result, so it is read from the for-result queue
		// rather than getNextStartedActivity.
		IntentForResult find = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(FindFriendActivity.class.getName(), find.intent.getComponent().getClassName());
	}

	@Test
	public void loginAndLogoutReachTheFollowingPage() {
		HomeActivity home = Feeds.startHome();
		Feeds.selectTab(home, 2);
		View login = Feeds.followingLogin(home);
		View page = home.findViewById(R.id.fl_home_friend_container);
		login.performClick();
		// A fresh user follows nobody, so after login the following page shows its empty view and
		// the login button is no longer visible inside the page.
		Feeds.loginThroughDialog(home, "comesandgoes");
		View empty = home.findViewById(R.id.inc_home_empty_friend);
		AppDriver.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertFalse(Feeds.visibleIn(login, page));

		Feeds.pause();
		home.findViewById(R.id.rb_home_bottom_user).performClick();
		Feeds.pause();
		home.findViewById(R.id.iv_user_detail_title_set).performClick();
		SettingActivity settings = AppDriver.startNext(home, SettingActivity.class);
		settings.findViewById(R.id.btn_set_item_logout).performClick();
		AppDriver.waitFor(() -> settings.isFinishing());
		// Robolectric does not deliver the finished settings screen's result to home, so it is
		// passed back here with the result code settings set.
		shadowOf(home).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), null);
		AppDriver.idle(100);
		// After logout the empty view is gone, no current draft is held and the login button shows
		// inside the page again.
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(null, AppDriver.app().getCurrentDraft());
		assertTrue(Feeds.visibleIn(login, page));
	}
}

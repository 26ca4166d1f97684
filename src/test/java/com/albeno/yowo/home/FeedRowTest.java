/*
 * Robolectric tests of one row in the home screen's hot feed. Each test seeds videos and users on
 * the test server, then start() or show() waits until the video is in the list and scrolls its row
 * into view. From there they tap the row's cover, like, follow, comment, avatar and share views.
 * Results are checked in the row's views, in the intents the home activity started, and in the
 * server's state. Rows are found among the list's laid-out children, and the 2000dp-high screen
 * lets more rows be laid out at once.
 */
package com.albeno.yowo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.activity.VideoDetailActivity;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.widget.CXListView;
import com.albeno.yowo.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FeedRowTest {

	/**
	 * Both are set by show() and read by the tests and by playingRow().
	 */
	private HomeActivity home;
	private ListView hot;

	/**
	 * Feeds.startHome drains home's pending started-for-result intents before the feed is read.
	 */
	private View start(String videoId) {
		return show(Feeds.startHome(), videoId);
	}

	/**
	 * Waits until the list is shown and its adapter holds the video, then returns the laid-out row
	 * bound to it.
	 */
	private View show(HomeActivity started, String videoId) {
		home = started;
		hot = Feeds.list(home, R.id.lv_home_hot_container);
		Feeds.waitForVideo(hot, videoId);
		return Feeds.row(hot, videoId);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tappingTheCoverDownloadsAndPlaysTheVideoInTheRow() {
		// The shadow player needs media info for a data source before it can prepare it; here
		// every source gets a duration of 1000 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		String id = Feeds.seedVideo("player", "play me");
		// The controller is kept so the activity can be paused, stopped and destroyed at the end.
		ActivityController<HomeActivity> controller = AppDriver.startHomeController();
		View row = show(controller.get(), id);
		Feeds.tap(row, R.id.iv_hot_item_icon);
		AppDriver.waitFor(() -> row.findViewById(R.id.sv_hot_item_video).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row.findViewById(R.id.ib_hot_item_play).getVisibility());
		// The row shows download progress, and it reads 100 % once the whole file has arrived.
		assertEquals("100 %", text(row, R.id.tv_hot_item_progress));

		// closing home frees the row's player
		MediaPlayer player = ReflectionHelpers.getField(((HeaderViewListAdapter) hot.getAdapter()).getWrappedAdapter(), "player");
		AppDriver.waitFor(player::isPlaying);
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void aVideoMissingOnTheServerGivesThePlayButtonBack() {
		String author = AppDriver.server().addUser("missing", "missing@example.com", "pw");
		// The video's URL points at a path on the test server that holds no file, so the download
		// fails.
		String id = AppDriver.server().addVideo(author, AppDriver.server().url() + "/missing.mp4", "", "missing", null);
		View row = start(id);
		Feeds.tap(row, R.id.iv_hot_item_icon);
		// The play button hides as soon as the cover is tapped, and it comes back only after the
		// failure.
		assertEquals(View.GONE, row.findViewById(R.id.ib_hot_item_play).getVisibility());
		AppDriver.waitFor(() -> row.findViewById(R.id.ib_hot_item_play).getVisibility() == View.VISIBLE);
	}

	@Test
	public void whenScrollingStopsTheMiddleRowPlaysByItself() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Both network kinds are allowed to autoplay, and updateAutoPlay makes the app read the
		// new values.
		AppDriver.app().getPreferences().edit().putBoolean("3g_auto_play", true).putBoolean("wifi_auto_play", true).commit();
		AppDriver.app().updateAutoPlay();
		String id = Feeds.seedVideo("autoplayer", "plays itself");
		start(id);
		hot.setSelection(0);
		AppDriver.idle(100);
		((CXListView) hot).onScrollStateChanged(hot, 0);
		AppDriver.idle(300);
		AppDriver.waitFor(() -> playingRow() != null);
		View row = playingRow();

		// the next stop finds the same row already playing and leaves it on
		((CXListView) hot).onScrollStateChanged(hot, 0);
		AppDriver.idle(300);
		assertEquals(row, playingRow());
	}

	/**
	 * A row counts as playing when its video surface is visible and its play button is gone;
	 * children without a surface, such as headers, are skipped, and the result is null when no row
	 * plays.
	 */
	private View playingRow() {
		for (int i = 0; i < hot.getChildCount(); i++) {
			View row = hot.getChildAt(i);
			View surface = row.findViewById(R.id.sv_hot_item_video);
			if (surface != null && surface.getVisibility() == View.VISIBLE && row.findViewById(R.id.ib_hot_item_play).getVisibility() == View.GONE) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void likeAndUnlikeChangeTheCountAndTheServer() {
		UserInfo2 me = AppDriver.loginAs("liker");
		String id = Feeds.seedVideo("likeable", "like me");
		View row = start(id);
		Feeds.tap(row, R.id.rl_hot_item_favorite);
		// A zero count is shown as empty text, so one like reads 1 and an unlike reads empty.
		AppDriver.waitFor(() -> "1".equals(text(row, R.id.tv_hot_item_favorite)));
		AppDriver.waitFor(() -> AppDriver.app().getApiClient().getVideo(id).isFavorite);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_hot_item_favorite).getVisibility());

		Feeds.tap(row, R.id.rl_hot_item_favorite);
		AppDriver.waitFor(() -> "".equals(text(row, R.id.tv_hot_item_favorite)));
		AppDriver.waitFor(() -> !AppDriver.app().getApiClient().getVideo(id).isFavorite);
		// The current user is still the one who logged in after both taps.
		assertEquals(me.userId, AppDriver.app().getCurrentDraft().userId);
	}

	@Test
	public void aLikeTheServerRefusesIsUndoneWithAToast() {
		UserInfo2 me = AppDriver.loginAs("gone");
		String id = Feeds.seedVideoBy(me.userId, "soon deleted");
		View row = start(id);
		// The video is deleted after its row is bound, so the like request fails on the server.
		assertTrue(AppDriver.app().getApiClient().deleteVideo(id));
		Feeds.tap(row, R.id.rl_hot_item_favorite);
		AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Extra idle time lets any later toast replace the first one before the text is compared.
		AppDriver.idle(1000);
		assertEquals(home.getString(R.string.view_home_hot_comment_faild), ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor(() -> "".equals(text(row, R.id.tv_hot_item_favorite)));
		// The adapter's own VideoInfo is rolled back too, not just the row's text.
		assertFalse(Feeds.videos(hot).get(Feeds.indexOf(hot, id)).isFavorite);
	}

	@Test
	public void followingTheAuthorFromARow() {
		UserInfo2 me = AppDriver.loginAs("fan");
		String author = AppDriver.server().addUser("star", "star@example.com", "pw");
		View row = start(Feeds.seedVideoBy(author, "star video"));
		Feeds.tap(row, R.id.ib_hot_item_follow);
		AppDriver.waitFor(() -> AppDriver.server().isFollowing(me.userId, author));
		// The follow button's hiding is checked 700 ms after the server records the follow.
		AppDriver.idle(700);
		assertEquals(View.GONE, row.findViewById(R.id.ib_hot_item_follow).getVisibility());
	}

	/** The second tap comes before the main thread has shown the first follow. */
	@Test
	public void followingTwoAuthorsAtOnceFollowsBoth() {
		UserInfo2 me = AppDriver.loginAs("quickfan");
		String first = AppDriver.server().addUser("firststar", "firststar@example.com", "pw");
		String second = AppDriver.server().addUser("secondstar", "secondstar@example.com", "pw");
		String firstVideo = Feeds.seedVideoBy(first, "first star");
		View row = start(Feeds.seedVideoBy(second, "second star"));
		// Both rows need to be laid out at the same time, which the tall screen allows.
		View other = Feeds.row(hot, firstVideo);
		AppDriver.tap(row.findViewById(R.id.ib_hot_item_follow));
		// The two taps come with no pause between them, so the second lands before the first
		// follow is shown.
		AppDriver.tap(other.findViewById(R.id.ib_hot_item_follow));
		AppDriver.waitFor(() -> AppDriver.server().isFollowing(me.userId, first) && AppDriver.server().isFollowing(me.userId, second));
		AppDriver.idle(700);
		assertEquals(View.GONE, row.findViewById(R.id.ib_hot_item_follow).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.ib_hot_item_follow).getVisibility());
	}

	@Test
	public void aFollowTappedLoggedOutIsSentAfterLogin() {
		String author = AppDriver.server().addUser("later", "later@example.com", "pw");
		View row = start(Feeds.seedVideoBy(author, "follow later"));
		Feeds.tap(row, R.id.ib_hot_item_follow);
		// Signed out, the tap opens the login dialog, and the follow is sent only once
		// loginThroughDialog has finished.
		assertTrue(Feeds.loginDialogShown(home));
		UserInfo2 me = Feeds.loginThroughDialog(home, "latefan");
		AppDriver.waitFor(() -> AppDriver.server().isFollowing(me.userId, author));
	}

	@Test
	public void commentRowAndAvatarOpenTheirScreens() {
		AppDriver.loginAs("viewer");
		String author = AppDriver.server().addUser("poster", "poster@example.com", "pw");
		String id = Feeds.seedVideoBy(author, "open me");
		View row = start(id);
		int pos = Feeds.indexOf(hot, id);

		Feeds.tap(row, R.id.tv_hot_item_comment);
		IntentForResult comment = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(VideoDetailActivity.class.getName(), comment.intent.getComponent().getClassName());
		// The comment view opens the detail screen with request code 6019, do_comment set,
		// video_type 1 and video_pos equal to the video's index in the adapter.
		assertEquals(6019, comment.requestCode);
		assertTrue(comment.intent.getBooleanExtra("do_comment", false));
		assertEquals(pos, comment.intent.getIntExtra("video_pos", -1));
		assertEquals(1, comment.intent.getIntExtra("video_type", -1));

		// A row click does not go through Feeds.tap, so the pause is made here to get past the
		// dropped-tap window.
		Feeds.pause();
		row.performClick();
		IntentForResult detail = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(VideoDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
		assertFalse(detail.intent.getBooleanExtra("do_comment", false));
		assertEquals(pos, detail.intent.getIntExtra("video_pos", -1));

		Feeds.tap(row, R.id.iv_hot_item_head);
		IntentForResult user = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(UserDetailActivity.class.getName(), user.intent.getComponent().getClassName());
		assertEquals(1001, user.requestCode);
		// user_index indexes the app's getMessages() list, and the entry there is the video's
		// author.
		int index = user.intent.getIntExtra("user_index", -1);
		assertEquals(author, ((UserInfo2) AppDriver.app().getMessages().get(index)).userId);
	}

	@Test
	public void tappingOnesOwnAvatarOpensThePersonalTab() {
		UserInfo2 me = AppDriver.loginAs("selfie");
		View row = start(Feeds.seedVideoBy(me.userId, "my own"));
		Feeds.tap(row, R.id.iv_hot_item_head);
		AppDriver.idle(100);
		// Tapping one's own avatar switches to the personal tab instead of opening a user screen,
		// and this hides the pager.
		assertEquals(R.id.rb_home_bottom_user, home.getCheckedTab());
		assertFalse(home.findViewById(R.id.vp_home_page_container).isShown());
	}

	@Test
	public void aWechatShareFromARowIsCountedAndRecorded() {
		AppDriver.loginAs("sharer");
		String id = Feeds.seedVideo("shared", "share me");
		View row = start(id);
		Feeds.tap(row, R.id.tv_hot_item_share);
		// peek leaves the share Intent queued, so AppDriver.startNext can still take it.
		Intent shareIntent = shadowOf(home).peekNextStartedActivityForResult().intent;
		assertEquals(1, shareIntent.getIntExtra("share_type", 0));
		assertEquals(id, ((VideoInfo) shareIntent.getSerializableExtra("video_info")).videoId);
		WXEntryActivity share = AppDriver.startNext(home, WXEntryActivity.class);
		share.findViewById(R.id.ll_home_share_wechat).performClick();
		// The WeChat option starts a further WXEntryActivity Intent, and building it stands in for
		// the share's reply.
		Intent answer = shadowOf(share).getNextStartedActivity();
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		// The server records each share as the video id plus the channel name.
		AppDriver.waitFor(() -> AppDriver.server().shares.contains(id + ":wechat"));
		AppDriver.idle(100);
		// The row is looked up again because the list may have rebound its views after the count
		// changed.
		assertEquals("1", text(Feeds.row(hot, id), R.id.tv_hot_item_share));
	}
}

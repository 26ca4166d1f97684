package com.albeno.yowo.detail;

import static com.albeno.yowo.detail.DetailScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.FavorGuysActivity;
import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.activity.VideoDetailActivity;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.wxapi.WXEntryActivity;

/** The detail screen's jobs, from a hot-list row. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	@Test
	public void headerShowsAuthorTagsInterestAndFavourers() {
		// The author has an interest, and the video carries that interest and two tags; six
		// favourers are recorded directly on the server.
		String ann = AppDriver.server().addUser("ann", "ann@example.com", "pw");
		String pets = AppDriver.server().addInterest("Pets", "", ann, "", "");
		String file = AppDriver.server().putFile("h.mp4", new byte[64]);
		String id = AppDriver.server().addVideo(ann, file, "", "a clip", pets, "fun", "cat");
		for (int i = 0; i < 6; i++) {
			AppDriver.server().favor(AppDriver.server().addUser("f" + i, "f" + i + "@example.com", "pw"), id);
		}
		login();
		VideoDetailActivity detail = openFromHot(home(), id);
		// The tip disappears once the favourers have loaded.
		AppDriver.waitFor(() -> detail.findViewById(R.id.tv_flow_item_tip).getVisibility() == View.GONE);

		assertEquals("ann", text(detail, R.id.tv_video_detail_name));
		assertTrue(text(detail, R.id.tv_video_detail_desc).endsWith("a clip"));
		assertEquals("Pets", text(detail, R.id.tv_video_detail_interest_tag));
		View flow = detail.findViewById(R.id.fl_video_detail_flow);
		// The tag view at index 1 shows the second tag; the one at index 2 is hidden because the
		// video has only two tags.
		assertEquals("cat", ((TextView) ((ViewGroup) flow).getChildAt(1)).getText().toString());
		assertEquals(View.GONE, ((ViewGroup) flow).getChildAt(2).getVisibility());
		View photos = detail.findViewById(R.id.ll_video_detail_photo_flow);
		// With six favourers, the photo slot at index 4 is shown and the count reads "6 likes".
		assertEquals(View.VISIBLE, ((ViewGroup) photos).getChildAt(4).getVisibility());
		assertEquals("6 likes", text(detail, R.id.tv_flow_item_num));
	}

	@Test
	public void favourThenUnfavour() {
		String ann = AppDriver.server().addUser("ann", "ann@example.com", "pw");
		String id = video(ann, "clip");
		String me = login();
		VideoDetailActivity detail = openFromHot(home(), id);

		detail.findViewById(R.id.rl_hot_item_favorite).performClick();
		AppDriver.waitFor(() -> AppDriver.server().favourers(id).contains(me));
		// Gives the screen's queued work time to run before the visibility checks.
		AppDriver.idle(1000);
		AppDriver.waitFor(() -> detail.findViewById(R.id.tv_flow_item_tip).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_hot_item_favorite).getVisibility());

		// Without this wait the guard would drop the second tap on the same button.
		pause();
		detail.findViewById(R.id.rl_hot_item_favorite).performClick();
		AppDriver.idle(1000);
		AppDriver.waitFor(() -> !AppDriver.server().favourers(id).contains(me));
		AppDriver.waitFor(() -> detail.findViewById(R.id.tv_flow_item_tip).getVisibility() == View.VISIBLE);
	}

	@Test
	public void commentAndReply() {
		String ann = AppDriver.server().addUser("ann", "ann@example.com", "pw");
		String id = video(ann, "clip");
		// One comment already exists, so the new one must show up above it.
		AppDriver.server().addComment(id, ann, "hello", "");
		login();
		VideoDetailActivity detail = openFromHot(home(), id);
		assertEquals(Arrays.asList("hello"), comments(detail));

		View send = detail.findViewById(R.id.ib_video_detail_send);
		EditText box = (EditText) detail.findViewById(R.id.et_video_detail_content);
		box.setText("first");
		// Any non-blank text enables the send button.
		assertTrue(send.isEnabled());
		send.performClick();
		AppDriver.waitFor(() -> comments(detail).size() == 2);
		// Comments are listed newest first, so the new one is at index 0.
		assertEquals("first", comments(detail).get(0));

		pause();
		// After the new comment, the older comment sits in row 2; tapping its container switches
		// the box to a reply to that comment's author.
		row(detail, 2).findViewById(R.id.rl_comment_item_container).performClick();
		assertEquals("Reply ann: ", box.getHint().toString());
		box.setText("thanks");
		pause();
		send.performClick();
		AppDriver.waitFor(() -> comments(detail).size() == 3);
		// The reply is stored and shown with the hint as its prefix.
		assertEquals("Reply ann: thanks", comments(detail).get(0));
	}

	@Test
	public void playsLoopingAndPausesThenReleasesOnLeaving() {
		List<MediaPlayer> players = new ArrayList<>();
		// Collects every player the screen creates; the info provider gives every source a 5000 ms
		// duration and no preparation delay, so preparing succeeds in the shadow.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		String id = video(AppDriver.server().addUser("ann", "ann@example.com", "pw"), "clip");
		login();
		ActivityController<VideoDetailActivity> shown = showFromHot(home(), id);
		VideoDetailActivity detail = shown.get();

		detail.findViewById(R.id.ib_video_detail_play).performClick();
		AppDriver.waitFor(() -> !players.isEmpty() && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED);
		assertTrue(players.get(0).isLooping());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.sv_video_detail_video).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.ib_video_detail_play).getVisibility());

		pause();
		// Tapping the video surface stops the player and brings the play button back.
		detail.findViewById(R.id.sv_video_detail_video).performClick();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(players.get(0)).getState());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ib_video_detail_play).getVisibility());

		// Leaving, then running the lifecycle through destroy, must release the player, which
		// leaves it in the END state.
		detail.onBackPressed();
		shown.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void favouringUsersOpenFavorGuys() {
		String ann = AppDriver.server().addUser("ann", "ann@example.com", "pw");
		String id = video(ann, "clip");
		AppDriver.server().favor(AppDriver.server().addUser("bob", "bob@example.com", "pw"), id);
		login();
		VideoDetailActivity detail = openFromHot(home(), id);
		AppDriver.waitFor(() -> detail.findViewById(R.id.tv_flow_item_tip).getVisibility() == View.GONE);

		// Tapping the favourers row must open FavorGuysActivity with this video's id and
		// favor_type 0.
		detail.findViewById(R.id.ll_video_detail_photo_flow).performClick();
		Intent next = started(detail, FavorGuysActivity.class).intent;
		assertEquals(id, next.getStringExtra("video_id"));
		assertEquals(0, next.getIntExtra("favor_type", -1));
	}

	@Test
	public void followTheAuthorAndOpenAuthorAndCommenter() {
		String ann = AppDriver.server().addUser("ann", "ann@example.com", "pw");
		String bob = AppDriver.server().addUser("bob", "bob@example.com", "pw");
		String id = video(ann, "clip");
		AppDriver.server().addComment(id, bob, "hi", "");
		String me = login();
		VideoDetailActivity detail = openFromHot(home(), id);

		detail.findViewById(R.id.ib_video_detail_follow).performClick();
		AppDriver.waitFor(() -> AppDriver.server().isFollowing(me, ann));
		// The follow button hides once the follow is recorded.
		assertEquals(View.GONE, detail.findViewById(R.id.ib_video_detail_follow).getVisibility());

		pause();
		// The author's avatar and a commenter's avatar must each open the user page of the
		// matching user.
		detail.findViewById(R.id.iv_video_detail_head).performClick();
		assertEquals(ann, openedUser(detail).userId);
		pause();
		row(detail, 1).findViewById(R.id.iv_comment_item_head).performClick();
		assertEquals(bob, openedUser(detail).userId);
	}

	private static UserInfo2 openedUser(Activity detail) {
		Intent next = started(detail, UserDetailActivity.class).intent;
		// a user the app holds already goes by index, another one is fetched
		int index = next.getIntExtra("user_index", -1);
		// Reads the opened user either from the app's message list by index or from the serialized
		// extra.
		return index >= 0 ? AppDriver.app().getMessages().get(index) : (UserInfo2) next.getSerializableExtra("user_info");
	}

	@Test
	public void loadMoreCommentsUntilNoMore() {
		String ann = AppDriver.server().addUser("ann", "ann@example.com", "pw");
		String id = video(ann, "clip");
		// Twelve comments on a page size of ten: the first page shows 10.
		for (int i = 0; i < 12; i++) {
			AppDriver.server().addComment(id, ann, "c" + i, "");
		}
		login();
		VideoDetailActivity detail = openFromHot(home(), id);
		assertEquals(10, comments(detail).size());

		footer(detail).performClick();
		AppDriver.waitFor(() -> comments(detail).size() == 12);
		// The second page adds the last two, and the oldest, "c0", ends up at the bottom because
		// the list runs newest first.
		assertEquals("c0", comments(detail).get(11));
		// Nothing is left to load, so the tap shows a toast and the count stays at 12.
		footer(detail).performClick();
		AppDriver.waitFor(() -> "No more content".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, comments(detail).size());
	}

	/**
	 * Takes the last position of the outer header and footer adapter, which row() cannot reach
	 * because it reads the wrapped adapter.
	 */
	private static View footer(Activity detail) {
		ListView list = list(detail);
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	@Test
	public void emptyCommentIsRefused() {
		String id = video(AppDriver.server().addUser("ann", "ann@example.com", "pw"), "clip");
		login();
		VideoDetailActivity detail = openFromHot(home(), id);
		View send = detail.findViewById(R.id.ib_video_detail_send);
		EditText box = (EditText) detail.findViewById(R.id.et_video_detail_content);
		// Send stays disabled when the box is empty and when it holds only spaces.
		assertTrue(!send.isEnabled());
		box.setText("x");
		assertTrue(send.isEnabled());
		box.setText("   ");
		assertTrue(!send.isEnabled());

		// performClick runs the listener even on a disabled view, so this checks the screen's own
		// blank check: a toast, and nothing stored on the server.
		send.performClick();
		AppDriver.idle(100);
		assertEquals("Please write something first", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.server().commentTexts(id).isEmpty());
	}

	@Test
	public void deleteOwnComment() {
		String id = video(AppDriver.server().addUser("ann", "ann@example.com", "pw"), "clip");
		String me = login();
		// The comment belongs to the logged-in user, so tapping it offers deletion.
		AppDriver.server().addComment(id, me, "mine", "");
		VideoDetailActivity detail = openFromHot(home(), id);

		row(detail, 1).findViewById(R.id.rl_comment_item_container).performClick();
		// The first dialog item deletes, and the confirm dialog follows.
		tapInDialog(R.id.tv_video_delete_first);
		tapInDialog(R.id.tv_confirm_dlg_sure);
		AppDriver.waitFor(() -> AppDriver.server().commentTexts(id).isEmpty());
		assertTrue(comments(detail).isEmpty());
	}

	@Test
	public void reportAVideo() {
		String id = video(AppDriver.server().addUser("ann", "ann@example.com", "pw"), "clip");
		login();
		VideoDetailActivity detail = openFromHot(home(), id);

		// On someone else's video, the first item of the options dialog reports it.
		detail.findViewById(R.id.ib_video_detail_oper).performClick();
		tapInDialog(R.id.tv_video_delete_first);
		AppDriver.waitFor(() -> AppDriver.server().reports.contains(id));
		AppDriver.waitFor(() -> "Thank you, the video has been reported".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void deleteOwnVideoLeavesTheHomeLists() {
		String me = login();
		String id = video(me, "mine");
		VideoDetailActivity detail = openFromHot(home(), id);

		detail.findViewById(R.id.ib_video_detail_oper).performClick();
		// On the user's own video, the same first item deletes it after confirmation.
		tapInDialog(R.id.tv_video_delete_first);
		tapInDialog(R.id.tv_confirm_dlg_sure);
		assertTrue(detail.isFinishing());
		// The screen closes with result code 10003, the video is gone from the server, and it no
		// longer appears in the home feed.
		assertEquals(10003, shadowOf(detail).getResultCode());
		AppDriver.waitFor(() -> AppDriver.server().video(id) == null);
		for (VideoInfo video : AppDriver.app().getHomeFeeds()) {
			assertTrue(!video.videoId.equals(id));
		}
	}

	@Test
	public void shareThenBackReturnsTheUpdatedVideo() {
		String id = video(AppDriver.server().addUser("ann", "ann@example.com", "pw"), "clip");
		login();
		VideoDetailActivity detail = openFromHot(home(), id);
		// The share count before sharing, to compare with the returned video.
		int shares = AppDriver.server().video(id).optInt("share_count");

		detail.findViewById(R.id.iv_video_detail_share).performClick();
		// Sharing opens WXEntryActivity for a result with request code 6003 and share_type 1.
		ShadowActivity.IntentForResult share = started(detail, WXEntryActivity.class);
		assertEquals(6003, share.requestCode);
		assertEquals(1, share.intent.getIntExtra("share_type", 0));
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, share.intent).setup().get();
		pause();
		wx.findViewById(R.id.ll_home_share_wechat).performClick();
		// Choosing the chat option starts a second WXEntryActivity, and building it completes the
		// share, which the server records as "<id>:wechat".
		Intent answer = shadowOf(AppDriver.app()).getNextStartedActivity();
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		AppDriver.waitFor(() -> AppDriver.server().shares.contains(id + ":wechat"));
		// The share screen reports back as cancelled, yet going back must still return RESULT_OK
		// with the share count raised by one.
		shadowOf(detail).receiveResult(share.intent, Activity.RESULT_CANCELED, null);

		detail.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals(shares + 1, ((VideoInfo) shadowOf(detail).getResultIntent().getSerializableExtra("video_info")).shareCount);
	}

	@Test
	public void favourFailureReverts() {
		String id = video(AppDriver.server().addUser("ann", "ann@example.com", "pw"), "clip");
		login();
		VideoDetailActivity detail = openFromHot(home(), id);
		// Ending the server sessions makes the next like request fail.
		AppDriver.server().endSessions();

		detail.findViewById(R.id.rl_hot_item_favorite).performClick();
		AppDriver.waitFor(() -> ShadowToast.showedToast("Could not update your like"));
		AppDriver.idle(1000);
		// After the failure the like is undone everywhere: the tip shows again, and the home feed
		// no longer marks the video as liked.
		AppDriver.waitFor(() -> detail.findViewById(R.id.tv_flow_item_tip).getVisibility() == View.VISIBLE);
		AppDriver.waitFor(() -> AppDriver.app().getHomeFeeds().stream().noneMatch(video -> video.videoId.equals(id) && video.isFavorite));
		detail.onBackPressed();
		// The video passed back on leaving must also be unliked, with a count of 0.
		VideoInfo back = (VideoInfo) shadowOf(detail).getResultIntent().getSerializableExtra("video_info");
		assertTrue(!back.isFavorite);
		assertEquals(0, back.favoriteCount);
	}
}

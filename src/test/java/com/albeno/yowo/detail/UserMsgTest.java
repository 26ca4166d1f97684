/*
 * Robolectric tests of the message list that the home title bar's message button opens. They seed
 * users and messages on the test server and open the list through the real button, and open()
 * checks request code 5000. They then act on rows taken from the list's wrapped adapter. The
 * checks cover paging, long-press delete, opening a sender or a video, following senders, and
 * clearing home's badge when the result comes back. The home field keeps the launching activity so
 * that a result can be delivered back to it.
 */
package com.albeno.yowo.detail;

import static com.albeno.yowo.detail.DetailScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.activity.UserMsgActivity;
import com.albeno.yowo.activity.VideoDetailActivity;
import com.albeno.yowo.frag.dlg.LoginFragment;
import com.albeno.yowo.model.UserInfo2;

/** The user's messages, from the home title bar. */
@RunWith(RobolectricTestRunner.class)
public class UserMsgTest {

	/**
	 * Set by open() and by the signed-out test; the paging test delivers the message screen's
	 * result to it.
	 */
	private HomeActivity home;

	/**
	 * Waits for either the list or the empty view to be shown, so callers can rely on loading
	 * having finished either way.
	 */
	private UserMsgActivity open() {
		home = AppDriver.startHome();
		pause();
		home.findViewById(R.id.ib_home_title_msg).performClick();
		ShadowActivity.IntentForResult next = started(home, UserMsgActivity.class);
		assertEquals(5000, next.requestCode);
		UserMsgActivity msgs = Robolectric.buildActivity(UserMsgActivity.class, next.intent).setup().get();
		AppDriver.waitFor(() -> msgs.findViewById(R.id.lv_user_msg_container).getVisibility() == View.VISIBLE
				|| msgs.findViewById(R.id.tv_user_msg_empty).getVisibility() == View.VISIBLE);
		return msgs;
	}

	/**
	 * The ListView's adapter is a HeaderViewListAdapter, so its count includes headers and
	 * footers; the wrapped adapter counts messages only.
	 */
	private static ListAdapter rows(Activity msgs) {
		return ((HeaderViewListAdapter) list(msgs).getAdapter()).getWrappedAdapter();
	}

	private static ListView list(Activity msgs) {
		return (ListView) msgs.findViewById(R.id.lv_user_msg_container);
	}

	/**
	 * Asks the adapter for position i with no view to recycle, so each call binds a new row;
	 * clicks on it run the listeners the adapter set.
	 */
	private static View row(Activity msgs, int i) {
		return rows(msgs).getView(i, null, list(msgs));
	}

	private static String content(Activity msgs, int i) {
		return ((TextView) row(msgs, i).findViewById(R.id.tv_user_msg_item_content)).getText().toString();
	}

	@Test
	public void listLoadMoreAndLeaveClearsTheBadge() {
		String ann = AppDriver.server().addUser("ann", "ann@example.com", "pw");
		String me = login();
		for (int i = 0; i < 12; i++) {
			AppDriver.server().addMessage(me, ann, "m" + i, "", "");
		}
		UserMsgActivity msgs = open();
		// Twelve messages but one page of ten, newest first, so row 0 holds m11.
		assertEquals(10, rows(msgs).getCount());
		assertEquals("m11", content(msgs, 0));
		assertEquals("ann", ((TextView) row(msgs, 0).findViewById(R.id.tv_user_msg_item_name)).getText().toString());

		ListView list = list(msgs);
		// The outer adapter's last position is past the wrapped rows, so it is a footer; clicking
		// it loads the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		AppDriver.waitFor(() -> rows(msgs).getCount() == 12);
		// After the second page, the oldest message m0 sits at index 11.
		assertEquals("m0", content(msgs, 11));

		assertEquals(Activity.RESULT_OK, shadowOf(msgs).getResultCode());
		// The badge is made visible first, so that the GONE check below can only pass through
		// home's result handling.
		home.findViewById(R.id.tv_home_state_right).setVisibility(View.VISIBLE);
		// receiveResult looks up the request code home used for this Intent and calls home's
		// onActivityResult with the message screen's result code.
		shadowOf(home).receiveResult(msgs.getIntent(), shadowOf(msgs).getResultCode(), null);
		assertEquals(View.GONE, home.findViewById(R.id.tv_home_state_right).getVisibility());
	}

	@Test
	public void deleteByLongPress() {
		String ann = AppDriver.server().addUser("ann", "ann@example.com", "pw");
		String me = login();
		AppDriver.server().addMessage(me, ann, "old", "", "");
		AppDriver.server().addMessage(me, ann, "new", "", "");
		UserMsgActivity msgs = open();

		// new was added last and so is row 0; after the delete only old remains.
		row(msgs, 0).performLongClick();
		tapInDialog(R.id.tv_user_msg_delete_item);
		assertEquals(1, rows(msgs).getCount());
		assertEquals("old", content(msgs, 0));
		AppDriver.waitFor(() -> AppDriver.app().getApiClient().getUserMessages("").size() == 1);
	}

	@Test
	public void openAndFollowTheSender() {
		String ann = AppDriver.server().addUser("ann", "ann@example.com", "pw");
		String me = login();
		AppDriver.server().addMessage(me, ann, "followed you", "", "");
		UserMsgActivity msgs = open();

		row(msgs, 0).findViewById(R.id.iv_user_msg_item_head).performClick();
		// The sender's avatar opens the user screen with the sender's UserInfo2 under user_info.
		assertEquals(ann, ((UserInfo2) started(msgs, UserDetailActivity.class).intent.getSerializableExtra("user_info")).userId);

		pause();
		row(msgs, 0).findViewById(R.id.ib_user_msg_item_follow).performClick();
		AppDriver.waitFor(() -> AppDriver.server().isFollowing(me, ann));
		// The follow button hides only after the server has recorded the follow.
		AppDriver.waitFor(() -> row(msgs, 0).findViewById(R.id.ib_user_msg_item_follow).getVisibility() == View.GONE);
	}

	/** The second tap comes before the main thread has shown the first follow. */
	@Test
	public void followTwoSendersAtOnce() {
		String ann = AppDriver.server().addUser("ann", "ann@example.com", "pw");
		String bob = AppDriver.server().addUser("bob", "bob@example.com", "pw");
		String me = login();
		AppDriver.server().addMessage(me, ann, "followed you", "", "");
		AppDriver.server().addMessage(me, bob, "followed you too", "", "");
		UserMsgActivity msgs = open();
		pause();
		// No pause between the two taps, so the second one arrives while the first follow is still
		// being handled.
		row(msgs, 0).findViewById(R.id.ib_user_msg_item_follow).performClick();
		AppDriver.tap(row(msgs, 1).findViewById(R.id.ib_user_msg_item_follow));
		AppDriver.waitFor(() -> AppDriver.server().isFollowing(me, ann) && AppDriver.server().isFollowing(me, bob));
		AppDriver.waitFor(() -> row(msgs, 0).findViewById(R.id.ib_user_msg_item_follow).getVisibility() == View.GONE
				&& row(msgs, 1).findViewById(R.id.ib_user_msg_item_follow).getVisibility() == View.GONE);
	}

	@Test
	public void openTheVideoOrToastWhenItIsGone() {
		String ann = AppDriver.server().addUser("ann", "ann@example.com", "pw");
		String me = login();
		String id = video(ann, "clip");
		String cover = AppDriver.server().putFile("c.png", new byte[8]);
		// 999999 is an id the server was never given, and this message is added first, so after
		// newest-first ordering it lands in row 1.
		AppDriver.server().addMessage(me, ann, "gone", "999999", cover);
		AppDriver.server().addMessage(me, ann, "commented: hi", id, cover);
		UserMsgActivity msgs = open();

		row(msgs, 0).findViewById(R.id.iv_user_msg_item_extra).performClick();
		ShadowActivity.IntentForResult next = started(msgs, VideoDetailActivity.class);
		// A video opened from a message is marked with video_type 5.
		assertEquals(5, next.intent.getIntExtra("video_type", 0));
		VideoDetailActivity detail = loaded(Robolectric.buildActivity(VideoDetailActivity.class, next.intent).setup().get());
		assertTrue(text(detail, R.id.tv_video_detail_desc).endsWith("clip"));

		pause();
		row(msgs, 1).findViewById(R.id.iv_user_msg_item_extra).performClick();
		AppDriver.waitFor(() -> "This video does not exist or was deleted".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void signedOutTheMessageButtonAsksToSignIn() {
		home = AppDriver.startHome();
		pause();
		home.findViewById(R.id.ib_home_title_msg).performClick();
		AppDriver.idle(100);
		// Signed out, the button adds the login dialog fragment instead of opening the list.
		assertTrue(home.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoginFragment && f.isAdded()));
		// Drains every started-for-result Intent and checks that none of them is for the message
		// screen.
		for (ShadowActivity.IntentForResult next; (next = shadowOf(home).getNextStartedActivityForResult()) != null;) {
			assertTrue(!next.intent.getComponent().getClassName().equals(UserMsgActivity.class.getName()));
		}
	}
}

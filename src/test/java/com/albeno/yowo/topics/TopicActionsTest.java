/*
 * Covers the actions on a topic screen: opening a video's detail, following the host, favouring
 * the topic and listing its favourers, sharing, recording, and the login gate for anonymous users.
 * The helpers make a uniquely named host and topic on the fake server, wait for the activity the
 * topic screen starts for a result, and hand that screen's result back, the way the system returns
 * to the topic.
 */
package com.albeno.yowo.topics;

import static com.albeno.yowo.AppDriver.server;
import static com.albeno.yowo.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.FavorGuysActivity;
import com.albeno.yowo.activity.TakeVideoActivity;
import com.albeno.yowo.activity.TopicActivity;
import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.activity.VideoDetailActivity;
import com.albeno.yowo.model.InterestInfo;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.widget.CXListView;
import com.albeno.yowo.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

@RunWith(RobolectricTestRunner.class)
public class TopicActionsTest {

	/**
	 * Added to nanoTime so that names made in the same instant still differ.
	 */
	private static int seq;

	/** A topic by a new host with one video of the host's; returns the topic's name. */
	private static String topic(String hostId) {
		String name = "Topic " + System.nanoTime() + (seq++);
		String id = server().addInterest(name, "Things", hostId, "", "");
		server().addVideo(hostId, "", "", "host clip", id);
		return name;
	}

	private static String host() {
		return server().addUser("host" + System.nanoTime(), "h" + System.nanoTime() + "@example.com", "pw");
	}

	/** The request the screen sent (or sends, from its threads) to start that activity. */
	private static IntentForResult started(Activity from, Class<?> type) {
		// Each poll takes the next request off the queue, so requests for other activities are
		// thrown away until one for the wanted type turns up.
		IntentForResult[] next = new IntentForResult[1];
		waitFor(() -> {
			next[0] = shadowOf(from).getNextStartedActivityForResult();
			return next[0] != null && next[0].intent.getComponent().getClassName().equals(type.getName());
		});
		return next[0];
	}

	/** Shows the started screen, lets the user act on it, and hands its result back. */
	private static void answer(Activity from, IntentForResult request, Activity screen) {
		// The screen's own result code and data are delivered to the opener against the original
		// request.
		shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static void tapInDialog(int id) {
		// The looper runs first so the dialog opened by the previous tap exists before it is read.
		AppDriver.idle(100);
		Topics.tap(ShadowDialog.getLatestDialog().findViewById(id));
	}

	@Test
	public void aVideoOpensItsDetailAndComesBackChangedOrDeleted() {
		String me = AppDriver.loginAs("viewer" + System.nanoTime()).userId;
		String host = host();
		String name = topic(host);
		TopicActivity topic = Topics.openTopic(name);
		CXListView hot = Topics.tabList(topic, 0);
		// The row is built through the adapter at the first index after the headers, so it exists
		// whether or not the list has laid out.
		View row = hot.getAdapter().getView(hot.getHeaderViewsCount(), null, hot);
		row.performClick();
		IntentForResult open = started(topic, VideoDetailActivity.class);
		// Detail is opened for a result with request code 6014 and video type 9.
		assertEquals(6014, open.requestCode);
		assertEquals(9, open.intent.getIntExtra("video_type", 0));
		VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, open.intent).setup().get();
		Topics.tap(detail.findViewById(R.id.rl_hot_item_favorite));
		// The test waits until the server holds the favour before going back, so the result
		// carries it.
		waitFor(() -> server().favourers(Topics.videos(hot).get(0).videoId).contains(me));
		detail.onBackPressed();
		answer(topic, open, detail);
		assertTrue(Topics.videos(hot).get(0).isFavorite);

		String mine = server().addVideo(me, "", "", "my clip", topic.getIntent().getStringExtra("interest_id"));
		Topics.pull(hot);
		waitFor(() -> Topics.videos(hot).size() == 2);
		// The order of the two videos is not fixed, so the index of the viewer's own clip is
		// looked up.
		int index = Topics.videos(hot).get(0).videoId.equals(mine) ? 0 : 1;
		Topics.tap(hot.getAdapter().getView(hot.getHeaderViewsCount() + index, null, hot));
		open = started(topic, VideoDetailActivity.class);
		detail = Robolectric.buildActivity(VideoDetailActivity.class, open.intent).setup().get();
		Topics.tap(detail.findViewById(R.id.ib_video_detail_oper));
		// The delete choice is confirmed in a second dialog. The returned result then drops that
		// video from the list.
		tapInDialog(R.id.tv_video_delete_first);
		tapInDialog(R.id.tv_confirm_dlg_sure);
		answer(topic, open, detail);
		assertEquals(1, Topics.videos(hot).size());
		assertFalse(Topics.videos(hot).get(0).videoId.equals(mine));
	}

	@Test
	public void followTheHostHereOrOnTheHostsPage() {
		String me = AppDriver.loginAs("fan" + System.nanoTime()).userId;
		String host = host();
		TopicActivity topic = Topics.openTopic(topic(host));
		Topics.tap(topic.findViewById(R.id.ib_topic_compere_follow));
		// A successful follow hides the button as INVISIBLE.
		waitFor(() -> topic.findViewById(R.id.ib_topic_compere_follow).getVisibility() == View.INVISIBLE);
		assertTrue(server().isFollowing(me, host));

		String other = host();
		TopicActivity second = Topics.openTopic(topic(other));
		Topics.tap(second.findViewById(R.id.iv_topic_compere_icon));
		IntentForResult open = started(second, UserDetailActivity.class);
		// The host page is opened for a result with request code 6013.
		assertEquals(6013, open.requestCode);
		UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class, open.intent).setup().get();
		ImageButton follow = (ImageButton) page.findViewById(R.id.ib_user_detail_follow);
		waitFor(follow::isEnabled);
		Topics.tap(follow);
		// the server has the follow before the page's worker posts it, so the wait is on what the page shows
		waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.btn_user_followed);
		assertTrue(server().isFollowing(me, other));
		Topics.tap(page.findViewById(R.id.ib_user_detail_back));
		answer(second, open, page);
		// The host page's result also hides the follow button on the topic.
		assertEquals(View.INVISIBLE, second.findViewById(R.id.ib_topic_compere_follow).getVisibility());
	}

	@Test
	public void favourTheTopicThenItsFavourersShowMe() {
		String me = AppDriver.loginAs("reader" + System.nanoTime()).name;
		TopicActivity topic = Topics.openTopic(topic(host()));
		ImageButton favor = (ImageButton) topic.findViewById(R.id.ib_topic_favor);
		Topics.tap(favor);
		// The icon switches at once, and it is still pressed once the button is clickable again
		// after the server's answer.
		assertEquals(R.drawable.icon_favor_pressed, shadowOf(favor.getDrawable()).getCreatedFromResId());
		waitFor(favor::isClickable);
		assertEquals(R.drawable.icon_favor_pressed, shadowOf(favor.getDrawable()).getCreatedFromResId());

		Intent open = null;
		// The view count opens favor type 1 and the fan count favor type 2. The loop keeps the
		// last intent, type 2, for the list below.
		for (int type = 1; type <= 2; type++) {
			Topics.tap(topic.findViewById(type == 1 ? R.id.ll_topic_view_counts : R.id.ll_topic_fans_counts));
			open = shadowOf(topic).getNextStartedActivity();
			assertEquals(FavorGuysActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(type, open.getIntExtra("favor_type", 0));
			assertEquals(topic.getIntent().getStringExtra("interest_id"), open.getStringExtra("interest_id"));
		}
		FavorGuysActivity fans = Robolectric.buildActivity(FavorGuysActivity.class, open).setup().get();
		ListView users = (ListView) fans.findViewById(R.id.cl_favor_guys_container);
		// The wrapped adapter leaves out header rows, so a count of one means exactly the one
		// favourer.
		waitFor(() -> ((HeaderViewListAdapter) users.getAdapter()).getWrappedAdapter().getCount() == 1);
		View user = users.getAdapter().getView(users.getHeaderViewsCount(), null, users);
		assertEquals(me, ((TextView) user.findViewById(R.id.tv_find_user_name)).getText().toString());
	}

	@Test
	public void recordIntoTheTopicAndShareIt() {
		AppDriver.loginAs("maker" + System.nanoTime());
		String name = topic(host());
		TopicActivity topic = Topics.openTopic(name);
		Topics.tap(topic.findViewById(R.id.ib_topic_share));
		IntentForResult share = started(topic, WXEntryActivity.class);
		assertEquals(3, share.intent.getIntExtra("share_type", 0));
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, share.intent).setup().get();
		// SENT_REQUESTS only grows, so its size before the tap marks where this share's request
		// will be.
		int sent = WXAPIFactory.SENT_REQUESTS.size();
		Topics.tap(wx.findViewById(R.id.ll_home_share_wechat));
		waitFor(() -> WXAPIFactory.SENT_REQUESTS.size() > sent);
		assertEquals(name, ((SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(sent)).message.title);

		Topics.tap(topic.findViewById(R.id.ib_topic_record));
		IntentForResult record = started(topic, TakeVideoActivity.class);
		// The recorder is opened with request code 1024 and is given the topic's id.
		assertEquals(1024, record.requestCode);
		assertEquals(topic.getIntent().getStringExtra("interest_id"), record.intent.getStringExtra("interest_id"));
		Intent made = new Intent().putExtra("save_draft", false);
		shadowOf(topic).receiveResult(record.intent, Activity.RESULT_OK, made);
		// A RESULT_OK from the recorder, with save_draft false, finishes the topic with RESULT_OK
		// as well.
		assertTrue(topic.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(topic).getResultCode());
	}

	@Test
	public void actionsAskAnonymousUsersToLogInThenTheListReloads() {
		TopicActivity topic = Topics.openTopic(topic(host()));
		Topics.tap(topic.findViewById(R.id.ib_topic_favor));
		assertTrue(Topics.loginDialogShown(topic));
		// The list object is kept so that a reload can be seen as a new instance.
		List<VideoInfo> before = Topics.videos(Topics.tabList(topic, 0));
		Topics.tap(topic.getFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_user_login_yowo));
		IntentForResult login = shadowOf(topic).getNextStartedActivityForResult();
		AppDriver.loginAs("late" + System.nanoTime());
		shadowOf(topic).receiveResult(login.intent, Activity.RESULT_OK, null);
		// After login the list is reloaded as a new object, and the login dialog is gone.
		waitFor(() -> Topics.videos(Topics.tabList(topic, 0)) != before);
		assertFalse(Topics.loginDialogShown(topic));
	}
}

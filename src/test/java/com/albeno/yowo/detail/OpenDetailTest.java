/*
 * Reaches the detail screen from each place that can open it: a hot row, the following tab's
 * comment button, a user page, the personal tab, an event web page, a topic page and a push
 * notice. Each test captures the start request, checks its video_type extra and request code, then
 * builds the detail activity from that intent and checks that it shows the seeded description once
 * its comments have loaded. feedRow and topicList find the rows and lists to tap.
 */
package com.albeno.yowo.detail;

import static com.albeno.yowo.detail.DetailScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.EventActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.TopicActivity;
import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.activity.VideoDetailActivity;
import com.albeno.yowo.adapter.InterestVideoAdapter;
import com.albeno.yowo.model.ShareImages;
import com.baidu.android.pushservice.PushConstants;

/** The places that open the detail screen, each with the extras it sends; the video and its comments load. */
@RunWith(RobolectricTestRunner.class)
public class OpenDetailTest {

	/** Shows the detail screen the caller asked for and checks it shows that video. */
	private static VideoDetailActivity shows(ShadowActivity.IntentForResult next, int type, int requestCode, String description) {
		// video_type falls back to 1 when the extra is missing, so a missing extra fails every
		// caller that expects another type.
		assertEquals(type, next.intent.getIntExtra("video_type", 1));
		assertEquals(requestCode, next.requestCode);
		VideoDetailActivity detail = loaded(Robolectric.buildActivity(VideoDetailActivity.class, next.intent).setup().get());
		assertTrue(text(detail, R.id.tv_video_detail_desc).endsWith(description));
		return detail;
	}

	/** The first video row of a feed list, as the list builds it. */
	private static View feedRow(ListView list) {
		// The outer count minus headers and footers gives the wrapped count, and one less gives
		// its last position; for example, 5 rows with 1 header and 1 footer give position 2, which
		// is the single seeded video's row.
		int events = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() - 1;
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(events, null, list);
	}

	@Test
	public void hotRowAndFollowingRowsCommentButton() {
		String ann = AppDriver.server().addUser("ann", "ann@example.com", "pw");
		String id = video(ann, "followed clip");
		AppDriver.server().addComment(id, ann, "hello", "");
		AppDriver.server().follow(login(), ann);
		HomeActivity home = home();
		assertEquals("hello", comments(openFromHot(home, id)).get(0));

		((ViewPager) home.findViewById(R.id.vp_home_page_container)).setCurrentItem(2);
		ListView list = (ListView) home.findViewById(R.id.lv_home_friend_recommend);
		AppDriver.waitFor(() -> !AppDriver.app().getFollowList().isEmpty() && list.getAdapter().getCount() > 2);
		pause();
		feedRow(list).findViewById(R.id.tv_hot_item_comment).performClick();
		ShadowActivity.IntentForResult next = started(home, VideoDetailActivity.class);
		// The comment button asks the detail screen to open with do_comment set, and after a short
		// idle the comment box must have focus.
		assertTrue(next.intent.getBooleanExtra("do_comment", false));
		VideoDetailActivity detail = shows(next, 2, 6019, "followed clip");
		AppDriver.idle(600);
		assertTrue(detail.findViewById(R.id.et_video_detail_content).hasFocus());
	}

	@Test
	public void userPageRow() {
		String ann = AppDriver.server().addUser("ann", "ann@example.com", "pw");
		String id = video(ann, "ann's clip");
		login();
		VideoDetailActivity detail = openFromHot(home(), id);
		// The author's avatar opens the user page, which is then built from the captured intent.
		detail.findViewById(R.id.iv_video_detail_head).performClick();
		UserDetailActivity user = Robolectric.buildActivity(UserDetailActivity.class,
				started(detail, UserDetailActivity.class).intent).setup().get();
		ListView list = (ListView) user.findViewById(R.id.lv_user_detail_video);
		AppDriver.waitFor(() -> list.getAdapter().getCount() > 2);

		feedRow(list).performClick();
		shows(started(user, VideoDetailActivity.class), 3, 6020, "ann's clip");
	}

	@Test
	public void ownVideoOnThePersonalTab() {
		String id = video(login(), "my clip");
		HomeActivity home = home();
		// The user tab shows the personal list, and the user's own video must be first in the
		// drafts.
		home.findViewById(R.id.rb_home_bottom_user).performClick();
		AppDriver.idle(1000);
		ListView list = (ListView) home.findViewById(R.id.lv_home_personal_container);
		AppDriver.waitFor(() -> !AppDriver.app().getDrafts().isEmpty() && list.getAdapter().getCount() > 1);
		assertEquals(id, AppDriver.app().getDrafts().get(0).videoId);

		// The first row after the headers; its icon is what opens the detail screen.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.iv_personal_item_icon).performClick();
		shows(started(home, VideoDetailActivity.class), 4, 6019, "my clip");
	}

	@Test
	public void eventPageVideoLinkWhileSignedOut() {
		String id = video(AppDriver.server().addUser("ann", "ann@example.com", "pw"), "event clip");
		// an event page is open to anyone: nobody signed in
		ShareImages event = new ShareImages();
		event.url = AppDriver.server().url() + "/web/event";
		EventActivity page = Robolectric.buildActivity(EventActivity.class,
				new Intent(AppDriver.app(), EventActivity.class).putExtra("event_info", event)).setup().get();
		WebView web = (WebView) page.findViewById(R.id.wv_activity_event_container);
		// Calls the page's web view client directly with a video link carrying video_id; the page
		// must start the detail screen for that id.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AppDriver.server().url() + "/web/video?video_id=" + id);
		shows(started(page, VideoDetailActivity.class), 8, 6011, "event clip");
	}

	@Test
	public void topicVideoRow() {
		String ann = AppDriver.server().addUser("ann", "ann@example.com", "pw");
		String topic = AppDriver.server().addInterest("Cats", "cats only", ann, "", "");
		String file = AppDriver.server().putFile("t" + System.nanoTime() + ".mp4", new byte[64]);
		// A video tagged with the topic, so it appears in the topic page's list.
		AppDriver.server().addVideo(ann, file, "", "topic clip", topic);
		login();
		TopicActivity page = Robolectric.buildActivity(TopicActivity.class,
				new Intent(AppDriver.app(), TopicActivity.class).putExtra("interest_id", topic)).setup().get();
		ListView[] list = new ListView[1];
		// The topic list is found by searching the view tree, not by id, polling until it exists
		// and has more than two rows.
		AppDriver.waitFor(() -> (list[0] = topicList(page.getWindow().getDecorView())) != null
				&& list[0].getAdapter().getCount() > 2);

		pause();
		list[0].getAdapter().getView(list[0].getHeaderViewsCount(), null, list[0]).performClick();
		shows(started(page, VideoDetailActivity.class), 9, 6014, "topic clip");
	}

	/**
	 * Searches the view tree depth first for a ListView whose wrapped adapter is an
	 * InterestVideoAdapter; it returns the first match or null, and leaves that are not ViewGroups
	 * end the loop at once.
	 */
	private static ListView topicList(View view) {
		if (view instanceof ListView && ((ListView) view).getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) ((ListView) view).getAdapter()).getWrappedAdapter() instanceof InterestVideoAdapter) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = topicList(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void pushNoticeWithAVideoLink() throws Exception {
		String id = video(AppDriver.server().addUser("ann", "ann@example.com", "pw"), "pushed clip");
		login();
		// The home screen is built directly; if it starts another screen first, that screen is
		// answered as cancelled before the push arrives.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		Intent splash = shadowOf(home.get()).getNextStartedActivity();
		if (splash != null) {
			shadowOf(home.get()).receiveResult(splash, Activity.RESULT_CANCELED, null);
		}
		AppDriver.idle(2000);

		// The push's custom content carries a link with the video id.
		JSONObject notice = new JSONObject().put("title", "Ann").put("description", "new comment")
				.put("link", AppDriver.server().url() + "/video?video_id=" + id).put("newmes_count", 1);
		// The click broadcast makes the app start an activity, and that intent is fed to the home
		// screen through newIntent, which must then open the detail screen.
		AppDriver.app().sendBroadcast(new Intent(PushConstants.ACTION_NOTIFICATION_CLICK).setPackage(AppDriver.app().getPackageName())
				.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, notice.toString()));
		AppDriver.idle(100);
		home.newIntent(shadowOf(AppDriver.app()).getNextStartedActivity());
		shows(started(home.get(), VideoDetailActivity.class), 8, 6011, "pushed clip");
	}
}

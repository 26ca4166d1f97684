/*
 * Opens another user's page as a user would: pageOf logs in as a new user, loads the home hot
 * list, taps the author's avatar and waits for the header and for no progress dialog. Each test
 * first puts the author and their videos on the server, so the page reads them as it loads. The
 * tests then check header texts, paging, autoplay, following and sharing against what the server
 * records.
 */
package com.albeno.yowo.users;

import static com.albeno.yowo.users.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.wxapi.WXEntryActivity;

/** Another user's page, opened from the hot list's avatar (user_index, request 1001). */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

	static ListView videos(UserDetailActivity page) {
		return (ListView) page.findViewById(R.id.lv_user_detail_video);
	}

	@Test
	public void headerCountsVideosAndMore() {
		String ann = name("ann");
		// author() makes ann with 13 videos, and a new fan with no videos follows her, so the page
		// shows one fan and 13 videos.
		AppDriver.server().follow(author(name("fan"), 0), author(ann, 13));
		UserDetailActivity page = pageOf(ann);
		assertEquals(ann + "'s page", text(page, R.id.tv_user_detail_title));
		assertEquals(ann, text(page, R.id.tv_home_personal_name));
		assertEquals("1 fans", text(page, R.id.tv_home_personal_fans));
		assertEquals("Videos (13)", text(page, R.id.tv_user_detail_count));
		// The first page holds 10 rows; the footer tap brings the other 3.
		AppDriver.waitFor(() -> count(videos(page)) == 10);
		more(videos(page));
		AppDriver.waitFor(() -> count(videos(page)) == 13);
	}

	/** On Wi-Fi the middle row starts playing half a second after the list has come. */
	@Test
	public void autoplay() {
		String cid = name("cid");
		author(cid, 2);
		// Wi-Fi is set before the page opens, so the list finds autoplay on when it arrives.
		onWifi();
		ListView videos = videos(pageOf(cid));
		// One second covers the half-second delay with room to spare.
		AppDriver.idle(1000);
		boolean started = false;
		for (int i = 0; i < videos.getChildCount(); i++) {
			View play = videos.getChildAt(i).findViewById(R.id.ib_hot_item_play);
			// A row counts as playing when its play button is hidden. Only rows laid out as
			// children are checked, and a row without that button is skipped.
			started |= play != null && play.getVisibility() == View.GONE;
		}
		assertTrue(started);
	}

	@Test
	public void followThenUnfollow() {
		String dan = name("dan");
		String danId = author(dan, 1);
		UserDetailActivity page = pageOf(dan);
		String me = AppDriver.app().getCurrentDraft().userId;
		page.findViewById(R.id.ib_user_detail_follow).performClick();
		// The fan count changing is the sign the follow has returned; only then is the server
		// asked.
		AppDriver.waitFor(() -> text(page, R.id.tv_home_personal_fans).equals("1 fans"));
		assertTrue(AppDriver.server().isFollowing(me, danId));
		AppDriver.tap(page.findViewById(R.id.ib_user_detail_follow));
		// The second tap unfollows, and the count drops back to 0.
		AppDriver.waitFor(() -> text(page, R.id.tv_home_personal_fans).equals("0 fans"));
		assertFalse(AppDriver.server().isFollowing(me, danId));
	}

	/** Shared to WeChat from a row (request 6002): the share is recorded on the server. */
	@Test
	public void shareAVideo() {
		String fay = name("fay");
		author(fay, 1);
		UserDetailActivity page = pageOf(fay);
		ListView videos = videos(page);
		AppDriver.waitFor(() -> count(videos) == 1);
		videos.getAdapter().getView(videos.getHeaderViewsCount(), null, videos).findViewById(R.id.tv_hot_item_share).performClick();
		ShadowActivity.IntentForResult share = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(6002, share.requestCode);
		// The video id from the intent is kept to match the server's record, which has the form id
		// + ":wechat".
		String id = ((VideoInfo) share.intent.getSerializableExtra("video_info")).videoId;
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, share.intent).setup().get();
		AppDriver.tap(wx.findViewById(R.id.ll_home_share_wechat));
		// The WeChat button starts a further WXEntryActivity from the app context, and it is built
		// here so the share goes through.
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(AppDriver.app()).getNextStartedActivity()).setup();
		AppDriver.waitFor(() -> AppDriver.server().shares.contains(id + ":wechat"));
		// The page then gets a cancelled result, yet share_count must still be 1, because the
		// count is kept on the server.
		shadowOf(page).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, AppDriver.server().video(id).optInt("share_count"));
	}
}

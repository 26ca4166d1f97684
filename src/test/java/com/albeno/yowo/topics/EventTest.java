/*
 * Covers the event campaign: the poster on home, the event row in the hot feed, and the
 * EventActivity web page. The tests tap links by calling the WebView client directly. Plain http
 * links load in place, and yowo: links start sharing, recording or login. Fake-server user and
 * video URLs open the matching native screens. Results from the share, event and login screens are
 * handed back by hand to check what the page or home does next.
 */
package com.albeno.yowo.topics;

import static com.albeno.yowo.AppDriver.app;
import static com.albeno.yowo.AppDriver.server;
import static com.albeno.yowo.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.EventActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.TakeVideoActivity;
import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.activity.VideoDetailActivity;
import com.albeno.yowo.model.ShareImages;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

	/** A link in the page tapped: the WebView asks its client first. */
	private static void follow(WebView web, String url) {
		// The client is called as a tapped link would call it, then the looper runs so the work it
		// posted takes effect.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		AppDriver.idle(100);
	}

	@Test
	public void homePosterOpensItsPageAndThePagesLinksRecordAndShare() {
		// The event is given a relative path here; the page loads it joined to the events host, as
		// the next assertions show.
		server().setEvent("/summer", Topics.image("poster"), Topics.image("tag"));
		AppDriver.loginAs("eventgoer" + System.nanoTime());
		HomeActivity home = AppDriver.startHome();
		View tag = home.findViewById(R.id.iv_home_event_tag);
		waitFor(() -> tag.getVisibility() == View.VISIBLE);
		Topics.tap(tag);
		View poster = home.findViewById(R.id.iv_home_event_context);
		assertEquals(View.VISIBLE, poster.getVisibility());
		Topics.tap(poster);
		WebView web = (WebView) home.findViewById(R.id.wv_home_event_webv);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_home_event).getVisibility());
		assertEquals("http://www.events.example/summer", shadowOf(web).getLastLoadedUrl());

		follow(web, "http://www.events.example/summer/rules");
		assertEquals("http://www.events.example/summer/rules", shadowOf(web).getLastLoadedUrl());
		// The share link carries a title and a URL-encoded callback. It opens WXEntryActivity with
		// share type 5 and closes the event panel. A RESULT_OK then loads the decoded callback
		// path on the app's own host.
		follow(web, "yowo:share?title=Summer&callback=%2Fsummer%2Fshared");
		Intent share = shadowOf(home).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(5, share.getIntExtra("share_type", 0));
		assertEquals(View.GONE, home.findViewById(R.id.ll_home_event).getVisibility());
		shadowOf(home).receiveResult(share, Activity.RESULT_OK, null);
		assertEquals("http://www.videoapp.example/summer/shared", shadowOf(web).getLastLoadedUrl());

		// The video link closes the panel and starts the recorder, with isEvent set to true.
		follow(web, "yowo:video?callback=/summer/mine");
		Intent record = shadowOf(home).getNextStartedActivity();
		assertEquals(TakeVideoActivity.class.getName(), record.getComponent().getClassName());
		assertTrue(record.getBooleanExtra("isEvent", false));
		assertEquals(View.GONE, home.findViewById(R.id.ll_home_event).getVisibility());
	}

	@Test
	public void hotFeedsEventRowOpensTheEventPageWhoseVideoLinkStartsRecording() {
		// An absolute event URL is loaded as it stands, unlike the relative path above.
		server().setEvent(server().url() + "/events/autumn", Topics.image("autumn"), Topics.image("autumntag"));
		server().addVideo(AppDriver.loginAs("rowgoer" + System.nanoTime()).userId, "", "", "autumn clip", null);
		HomeActivity home = AppDriver.startHome();
		ListView hot = (ListView) home.findViewById(R.id.lv_home_hot_container);
		// The row can exist before its event data is bound, so the wait is also on its click
		// listener.
		waitFor(() -> eventImage(hot) != null && eventImage(hot).hasOnClickListeners());
		Topics.tap(eventImage(hot));

		ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
		// Home opens the event page for a result with request code 6012.
		assertEquals(6012, open.requestCode);
		EventActivity page = Robolectric.buildActivity(EventActivity.class, open.intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.wv_activity_event_container);
		assertEquals(server().url() + "/events/autumn", shadowOf(web).getLastLoadedUrl());
		follow(web, "yowo:video");
		// The page's result goes back to home, and home then starts the recorder itself.
		shadowOf(home).receiveResult(open.intent, shadowOf(page).getResultCode(), null);
		assertEquals(TakeVideoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void posterPageNeedsLogin() {
		server().setEvent("/winter", Topics.image("poster2"), Topics.image("tag2"));
		HomeActivity home = AppDriver.startHome();
		View tag = home.findViewById(R.id.iv_home_event_tag);
		waitFor(() -> tag.getVisibility() == View.VISIBLE);
		assertEquals(8, ((BitmapDrawable) ((ImageView) tag).getDrawable()).getBitmap().getWidth());
		Topics.tap(tag);
		Topics.tap(home.findViewById(R.id.iv_home_event_context));
		// Without a login, tapping the poster shows the login dialog instead of the page, and the
		// panel stays closed.
		assertTrue(Topics.loginDialogShown(home));
		assertEquals(View.GONE, home.findViewById(R.id.ll_home_event).getVisibility());
	}

	@Test
	public void eventPageCarriesTheAppsSessionAndItsLinksOpenUsersVideosAndLogout() {
		AppDriver.loginAs("eventweb" + System.nanoTime());
		ShareImages event = new ShareImages();
		event.url = server().url() + "/events/spring";
		EventActivity page = Robolectric.buildActivity(EventActivity.class,
				new Intent(app(), EventActivity.class).putExtra("event_info", event)).setup().get();
		WebView web = (WebView) page.findViewById(R.id.wv_activity_event_container);
		assertEquals(event.url, shadowOf(web).getLastLoadedUrl());
		// The page gets the app's session as an sid cookie for the event URL.
		assertTrue(CookieManager.getInstance().getCookie(event.url).contains("sid="));

		String host = server().addUser("eventhost", "eventhost" + System.nanoTime() + "@example.com", "pw");
		// A fake-server user info URL opens UserDetailActivity, carrying that user in user_info.
		follow(web, server().url() + "/user/info/" + host);
		Intent user = waitForStart(page, UserDetailActivity.class);
		assertEquals(host, ((UserInfo2) user.getSerializableExtra("user_info")).userId);
		String video = server().addVideo(host, "", "", "spring clip", null);
		follow(web, server().url() + "/web/video?video_id=" + video);
		Intent detail = waitForStart(page, VideoDetailActivity.class);
		// A web video link opens the detail screen with video type 8.
		assertEquals(8, detail.getIntExtra("video_type", 0));

		follow(web, server().url() + "/user/logout");
		// Logging out from the page clears the cookie and the current draft, while the page stays
		// on the event URL.
		waitFor(() -> CookieManager.getInstance().getCookie(event.url) == null);
		assertNull(app().getCurrentDraft());
		assertEquals(event.url, shadowOf(web).getLastLoadedUrl());

		follow(web, "yowo:login");
		assertTrue(Topics.loginDialogShown(page));
		// The login choice in the dialog starts a login screen for a result. The test logs in
		// through AppDriver and then answers with RESULT_OK, after which the cookie comes back.
		Topics.tap(page.getFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_user_login_yowo));
		Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
		AppDriver.loginAs("eventback" + System.nanoTime());
		shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
		waitFor(() -> String.valueOf(CookieManager.getInstance().getCookie(event.url)).contains("sid="));
		follow(web, "yowo:video");
		// Once logged in, the video link ends the page with result code 10000; home acts on that
		// result in the hot-feed test.
		assertTrue(page.isFinishing());
		assertEquals(10000, shadowOf(page).getResultCode());
	}

	/** The event image of the hot list's first row, as the list shows it now. */
	private static ImageView eventImage(ListView hot) {
		// The first data row is the first child after the headers; it is null while the list has
		// not laid out any rows.
		View row = hot.getChildAt(hot.getHeaderViewsCount());
		return row == null ? null : (ImageView) row.findViewById(R.id.iv_hot_item_ad);
	}

	private static Intent waitForStart(Activity from, Class<?> type) {
		Intent[] next = new Intent[1];
		// A one-slot array lets the lambda hand back the intent. Each poll takes that intent off
		// the queue, and the first one found must be of the expected type.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return next[0];
	}
}

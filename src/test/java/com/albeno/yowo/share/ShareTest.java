/*
 * Follows a share from each place that offers one (the feed, a user page, the detail page, a topic
 * and an event web page) through the share screen to the service SDK and, where checked, to the
 * server's record. Sent posts are read from the lists the SDK classes expose,
 * WXAPIFactory.SENT_REQUESTS, WeiboShareSDK.SENT_REQUESTS and Tencent.SHARED_TO_QZONE, each at the
 * size taken just before the tap. Server records are strings of the video id, a colon and the
 * service name. When a screen starts sharing for a result, the test builds WXEntryActivity itself
 * from the captured intent and later returns the outcome with Shares.back. A sent share text
 * passes if it is one of the candidates Shares.texts builds from the templates the app loaded.
 */
package com.albeno.yowo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.TopicActivity;
import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.activity.VideoDetailActivity;
import com.albeno.yowo.util.MediaDownloadManager;
import com.albeno.yowo.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/** Sharing a video from the feed, the user page and the detail page, to each service. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void feedVideoToMomentsCarriesATemplateTextAndIsCountedAndRecorded() {
		// Template {title} #{tag1}#{username} with a video sunset tagged sea and sky: the
		// candidates below are filled from sunset, sea and the video's author.
		AppDriver.server().addShareText(1, "{title} #{tag1}#{username}");
		String id = Shares.topVideo("sunset", "sea", "sky");
		AppDriver.loginAs("s" + System.nanoTime());
		HomeActivity home = Shares.home();
		WXEntryActivity share = Shares.shareTopRow(home).get();
		int sent = WXAPIFactory.SENT_REQUESTS.size();
		Shares.tap(share, R.id.ll_home_share_pyq);

		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(sent);
		// Moments is the timeline scene, and the link must be the server's share_url for this
		// video.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(AppDriver.server().video(id).optString("share_url"), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertTrue(req.message.title, Shares.texts(AppDriver.app().getShareTextTemplates().items, "sunset", "sea", Shares.author(id), "")
				.contains(req.message.title));
		// A thumbnail must be attached to the WeChat message.
		assertNotNull(req.message.thumbData);
		// The share screen closes once the request is sent, before WeChat has answered.
		assertTrue(share.isFinishing());

		// Only after WeChat answers is the share recorded as id:wechat, and the feed's count then
		// equals the server's share_count.
		Shares.wechatAnswers();
		AppDriver.waitFor(() -> AppDriver.server().shares.contains(id + ":wechat"));
		assertEquals(AppDriver.server().video(id).optInt("share_count"), AppDriver.app().getHomeFeeds().get(0).shareCount);
	}

	@Test
	public void userPageVideoToWeiboIsRecordedAndCounted() {
		AppDriver.server().addShareText(2, "{info} by{username}");
		String id = Shares.topVideo("harbour");
		AppDriver.loginAs("w" + System.nanoTime());
		HomeActivity home = Shares.home();
		int before = AppDriver.app().getHomeFeeds().get(0).shareCount;
		ListView hot = (ListView) home.findViewById(R.id.lv_home_hot_container);
		// The head view in the first non-header row opens the author's UserDetailActivity, which
		// AppDriver.startNext builds.
		hot.getAdapter().getView(hot.getHeaderViewsCount(), null, hot).findViewById(R.id.iv_hot_item_head).performClick();
		UserDetailActivity page = AppDriver.startNext(home, UserDetailActivity.class);
		ListView videos = (ListView) page.findViewById(R.id.lv_user_detail_video);
		// Waits until the list holds at least one video row beyond its headers and footers.
		AppDriver.waitFor(() -> videos.getAdapter().getCount() > videos.getHeaderViewsCount() + videos.getFooterViewsCount());
		Shares.pause();
		videos.getAdapter().getView(videos.getHeaderViewsCount(), null, videos).findViewById(R.id.tv_hot_item_share).performClick();
		// The share button starts the share screen for a result; the captured intent must carry
		// share_type 2.
		IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
		ActivityController<WXEntryActivity> share = Robolectric.buildActivity(WXEntryActivity.class, request.intent).setup();
		assertEquals(2, share.getIntent().getIntExtra("share_type", 0));
		int sent = WeiboShareSDK.SENT_REQUESTS.size();
		Shares.tap(share.get(), R.id.ll_home_share_weibo);

		WeiboMultiMessage post = WeiboShareSDK.SENT_REQUESTS.get(sent).multiMessage;
		// The Weibo text is matched against candidates built from the entries list, not from items
		// as in the WeChat and QZone tests.
		assertTrue(post.textObject.text, Shares.texts(AppDriver.app().getShareTextTemplates().entries, "harbour", "", Shares.author(id), "")
				.contains(post.textObject.text));
		assertEquals(AppDriver.server().video(id).optString("share_url"), post.mediaObject.actionUrl);
		assertNotNull(post.imageObject.imageData);
		// The started intent is returned unchanged through newIntent, with no error code, and the
		// share is then recorded as id:weibo.
		share.newIntent(shadowOf(share.get()).getNextStartedActivity());
		AppDriver.waitFor(() -> AppDriver.server().shares.contains(id + ":weibo"));
		// Shares.back returns the share screen's result to the user page; the home feed's top
		// count must then be one higher than before.
		Shares.back(page, request, share.get());
		assertEquals(before + 1, AppDriver.app().getHomeFeeds().get(0).shareCount);
	}

	@Test
	public void detailVideoToQzoneIsRecordedAndCounted() {
		AppDriver.server().addShareText(1, "{username}: {title}");
		String id = Shares.topVideo("lighthouse");
		AppDriver.loginAs("q" + System.nanoTime());
		HomeActivity home = Shares.home();
		int before = AppDriver.app().getHomeFeeds().get(0).shareCount;
		ListView hot = (ListView) home.findViewById(R.id.lv_home_hot_container);
		// Clicking the row itself, not a child view, starts the detail screen for a result.
		hot.getAdapter().getView(hot.getHeaderViewsCount(), null, hot).performClick();
		VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
				shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
		// The share icon may appear only after the detail screen has loaded, so it is polled for.
		AppDriver.waitFor(() -> detail.findViewById(R.id.iv_video_detail_share) != null);
		Shares.tap(detail, R.id.iv_video_detail_share);
		IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
		WXEntryActivity share = Robolectric.buildActivity(WXEntryActivity.class, request.intent).setup().get();
		int sent = Tencent.SHARED_TO_QZONE.size();
		Shares.tap(share, R.id.ll_home_share_qzone);
		// The QZone post may be sent later, so the list size is polled.
		AppDriver.waitFor(() -> Tencent.SHARED_TO_QZONE.size() > sent);

		Bundle post = Tencent.SHARED_TO_QZONE.get(sent);
		// For QZone the author's name is the title, the template text is the summary, and exactly
		// one image URL is sent.
		assertEquals(Shares.author(id), post.getString("title"));
		assertTrue(post.getString("summary"), Shares.texts(AppDriver.app().getShareTextTemplates().items, "lighthouse", "", Shares.author(id), "")
				.contains(post.getString("summary")));
		assertEquals(AppDriver.server().video(id).optString("share_url"), post.getString("targetUrl"));
		assertEquals(1, post.getStringArrayList("imageUrl").size());
		AppDriver.waitFor(() -> AppDriver.server().shares.contains(id + ":qq"));
		Shares.back(detail, request, share);
		assertEquals(before + 1, AppDriver.app().getHomeFeeds().get(0).shareCount);
	}

	@Test
	public void aPlayedVideoGoesToAWechatChatAsAGifSticker() throws Exception {
		// Every media source reports a 1000 ms length with no preparation delay, so the tapped
		// video can play in the test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		String id = Shares.topVideo("loop");
		AppDriver.loginAs("g" + System.nanoTime());
		HomeActivity home = Shares.home();
		ListView hot = (ListView) home.findViewById(R.id.lv_home_hot_container);
		hot.getAdapter().getView(hot.getHeaderViewsCount(), null, hot).findViewById(R.id.iv_hot_item_icon).performClick();
		String url = AppDriver.server().video(id).optString("video_url");
		// Waits until the played video's URL is cached; the GIF option is then expected to be
		// visible on the share screen.
		AppDriver.waitFor(() -> MediaDownloadManager.getInstance().isVideoCached(url));
		WXEntryActivity share = Shares.shareTopRow(home).get();
		assertEquals(View.VISIBLE, share.findViewById(R.id.ll_home_share_gif).getVisibility());
		int sent = WXAPIFactory.SENT_REQUESTS.size();
		Shares.tap(share, R.id.ll_home_share_gif);
		// A dialog shows while the GIF is being made and must be gone once it is sent.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		AppDriver.waitFor(() -> share.isFinishing());
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(sent);
		// The sticker goes to a chat (session scene), not to Moments.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		byte[] gif = new byte[6];
		try (FileInputStream in = new FileInputStream(((WXEmojiObject) req.message.mediaObject).emojiPath)) {
			assertEquals(6, in.read(gif));
		}
		// The first six bytes of the sticker file must be the GIF89a header, read as ASCII.
		assertEquals("GIF89a", new String(gif, "US-ASCII"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// opened to make the video's sticker (type 4), the GIF button makes it too
		Intent sticker = new Intent(AppDriver.app(), WXEntryActivity.class).putExtra("share_type", 4)
				.putExtra("video_info", share.getIntent().getSerializableExtra("video_info"));
		// A second share screen built directly with share_type 4 and the first screen's
		// video_info.
		WXEntryActivity second = Robolectric.buildActivity(WXEntryActivity.class, sticker).setup().get();
		Shares.tap(second, R.id.ll_home_share_gif);
		Dialog making = ShadowDialog.getLatestDialog();
		assertTrue(making.isShowing());
		// Polls until the making dialog closes before reading the result.
		AppDriver.waitFor(() -> !making.isShowing());
		// The made file's path is read by reflection from the private field resultEmojiPath; the
		// file must not be empty.
		assertTrue(new File((String) ReflectionHelpers.getField(second, "resultEmojiPath")).length() > 0);
	}

	@Test
	public void anInterestGoesToWeiboAndQzoneWithoutAShareRecord() {
		// Template {interestname} by{username}: {info} gives Kites by @name : Flying kites, so
		// {username} fills in as a space, @, the creator's name and another space.
		AppDriver.server().addShareText(3, "{interestname} by{username}: {info}");
		int shares = AppDriver.server().shares.size();
		// The interest's host is a separate server user, so the Weibo text is checked against that
		// user's name rather than the logged-in one.
		String host = AppDriver.server().addUser("host" + System.nanoTime(), System.nanoTime() + "@example.com", "pw");
		String topicId = AppDriver.server().addInterest("Kites", "Flying kites", host, "", "");
		Shares.topVideo("hot");
		AppDriver.loginAs("i" + System.nanoTime());
		Shares.home();
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class,
				new Intent(AppDriver.app(), TopicActivity.class).putExtra("interest_id", topicId)).setup().get();
		// The topic's bottom bar becomes visible only after it has loaded, so the share button is
		// tapped after that.
		AppDriver.waitFor(() -> topic.findViewById(R.id.rl_topic_bottom).getVisibility() == View.VISIBLE);
		Shares.tap(topic, R.id.ib_topic_share);
		Intent request = shadowOf(topic).getNextStartedActivityForResult().intent;
		ActivityController<WXEntryActivity> share = Robolectric.buildActivity(WXEntryActivity.class, request).setup();
		int sent = WeiboShareSDK.SENT_REQUESTS.size();
		Shares.tap(share.get(), R.id.ll_home_share_weibo);
		WeiboMultiMessage post = WeiboShareSDK.SENT_REQUESTS.get(sent).multiMessage;
		String creator = AppDriver.server().user(host).optString("name");
		assertEquals("Kites by @" + creator + " : Flying kites", post.textObject.text);
		// Returning the started intent through newIntent with no error code closes the Weibo share
		// screen.
		share.newIntent(shadowOf(share.get()).getNextStartedActivity());
		assertTrue(share.get().isFinishing());

		// The same request intent opens a second share screen, this time for QZone, whose title
		// must be the interest name.
		WXEntryActivity qq = Robolectric.buildActivity(WXEntryActivity.class, request).setup().get();
		int posted = Tencent.SHARED_TO_QZONE.size();
		Shares.tap(qq, R.id.ll_home_share_qzone);
		AppDriver.waitFor(() -> Tencent.SHARED_TO_QZONE.size() > posted);
		assertEquals("Kites", Tencent.SHARED_TO_QZONE.get(posted).getString("title"));
		assertTrue(qq.isFinishing());
		AppDriver.idle(500);
		// After both posts the server's share records are unchanged, so interest shares are not
		// recorded.
		assertEquals(shares, AppDriver.server().shares.size());
	}

	@Test
	public void anEventPageGoesToMomentsThenItsCallbackPageOpens() throws InterruptedException {
		// Two 8x8 PNG files from png(); the event uses poster, and the share link below names
		// thumb.
		String pic = AppDriver.server().putFile("poster.png", png());
		String thumb = AppDriver.server().putFile("thumb.png", png());
		AppDriver.server().setEvent("/summer", pic, pic);
		Shares.topVideo("hot");
		AppDriver.loginAs("e" + System.nanoTime());
		HomeActivity home = Shares.home();
		AppDriver.waitFor(() -> home.findViewById(R.id.iv_home_event_tag).getVisibility() == View.VISIBLE);
		Shares.tap(home, R.id.iv_home_event_tag);
		Shares.tap(home, R.id.iv_home_event_context);
		WebView web = (WebView) home.findViewById(R.id.wv_home_event_webv);
		// The page's share link goes straight to the WebViewClient: pic is the encoded thumb path,
		// title Summer fair, url /summer and callback /summer/shared.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"yowo:share?pic=" + Uri.encode(thumb) + "&title=Summer%20fair&url=%2Fsummer&callback=%2Fsummer%2Fshared");
		// the server holds the thumbnail back for 5 s; the share screen does not wait for it
		int sent = WXAPIFactory.SENT_REQUESTS.size();
		CountDownLatch held = new CountDownLatch(1);
		CountDownLatch started = new CountDownLatch(1);
		AtomicBoolean waited = new AtomicBoolean();
		// Holds the server object's monitor, signals held, then waits up to 5 s for started;
		// waited ends true only if that wait ran out.
		Thread slowServer = new Thread(() -> {
			synchronized (AppDriver.server()) {
				held.countDown();
				try {
					waited.set(!started.await(5, TimeUnit.SECONDS));
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		slowServer.start();
		// Waiting for held makes sure the server is locked before the share screen is started.
		held.await();
		WXEntryActivity share = AppDriver.startNext(home, WXEntryActivity.class);
		started.countDown();
		// started is counted down once startNext returns and the thread is joined, so waited is
		// false only if the share screen came up while the server was still locked.
		slowServer.join();
		assertFalse(waited.get());
		assertTrue(share.isFinishing());
		AppDriver.waitFor(() -> WXAPIFactory.SENT_REQUESTS.size() > sent);
		// The request may be sent after the lock is released, so the newest one is read rather
		// than one at a fixed index.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(WXAPIFactory.SENT_REQUESTS.size() - 1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("Summer fair", req.message.title);
		// The relative url /summer is resolved against the share host, while the callback
		// /summer/shared is loaded against a different host after WeChat answers.
		assertEquals("http://www.share-host.example/summer", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertNotNull(req.message.thumbData);

		Shares.wechatAnswers();
		assertEquals("http://www.videoapp.example/summer/shared", shadowOf(web).getLastLoadedUrl());
	}

	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An 8x8 ARGB bitmap compressed to PNG, giving small valid image bytes for the server to
		// serve.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}

/*
 * Checks the share screen and settings where nothing should be sent or recorded: a share cancelled
 * in WeChat, a failed Weibo post, a video with an empty description, an upload the server no
 * longer has, and settings with no update and no cache. Three tests reach the share screen through
 * shareFromFeed, which seeds a top video with the given description, logs in a new user, keeps the
 * home activity in the field and opens sharing for the feed's top row. Tests that expect no record
 * take the counts first and call AppDriver.idle(500) before comparing, so a later write would
 * still be caught.
 */
package com.albeno.yowo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.SettingActivity;
import com.albeno.yowo.adapter.HomeVideoUploadAdapter;
import com.albeno.yowo.model.MediaFile;
import com.albeno.yowo.util.FileUtils;
import com.albeno.yowo.util.StoragePaths;
import com.albeno.yowo.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** What the shares and settings do when a service says no, the server has nothing, or there is nothing to do. */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {

	/**
	 * Set by shareFromFeed or directly by the tests that open home themselves, always before it is
	 * used.
	 */
	private HomeActivity home;

	private ActivityController<WXEntryActivity> shareFromFeed(String description) {
		Shares.topVideo(description);
		AppDriver.loginAs("r" + System.nanoTime());
		home = Shares.home();
		return Shares.shareTopRow(home);
	}

	@Test
	public void aShareCancelledInWechatIsNeitherCountedNorRecorded() {
		WXEntryActivity share = shareFromFeed("cancelled").get();
		int count = AppDriver.app().getHomeFeeds().get(0).shareCount;
		int shares = AppDriver.server().shares.size();
		Shares.tap(share, R.id.ll_home_share_wechat);
		// The intent the share screen started becomes WeChat's answer by adding the user-cancel
		// error code; a new WXEntryActivity built from it delivers that answer.
		Intent answer = shadowOf(AppDriver.app()).getNextStartedActivity().putExtra(IWXAPI.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		assertEquals(share.getString(R.string.errcode_cancel), Shares.toast());
		AppDriver.idle(500);
		assertEquals(shares, AppDriver.server().shares.size());
		assertEquals(count, AppDriver.app().getHomeFeeds().get(0).shareCount);
	}

	@Test
	public void aFailedWeiboPostClosesWithoutResultOrRecord() {
		ActivityController<WXEntryActivity> screen = shareFromFeed("failed");
		WXEntryActivity share = screen.get();
		int shares = AppDriver.server().shares.size();
		Shares.tap(share, R.id.ll_home_share_weibo);
		// The Weibo answer comes back through newIntent on the same screen, carrying error code 2;
		// the asserted toast shows the screen treats it as a failure.
		screen.newIntent(shadowOf(share).getNextStartedActivity().putExtra(IWeiboShareAPI.EXTRA_ERR_CODE, 2));
		assertTrue(share.isFinishing());
		// Only a non-OK result is required, so any other code passes.
		assertNotEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
		assertEquals(share.getString(R.string.weibosdk_demo_toast_share_failed), Shares.toast());
		AppDriver.idle(500);
		assertEquals(shares, AppDriver.server().shares.size());
	}

	@Test
	public void withoutShareTextsTheDescriptionOrTheDefaultTextIsTheTitle() {
		// With an empty description, the title and the description sent must both fall back to the
		// default text.
		WXEntryActivity share = shareFromFeed("").get();
		// SENT_REQUESTS keeps every request sent so far, so this tap's request is read at the size
		// taken just before it.
		int sent = WXAPIFactory.SENT_REQUESTS.size();
		Shares.tap(share, R.id.ll_home_share_pyq);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(sent);
		assertEquals(share.getString(R.string.view_share_default_text), req.message.title);
		assertEquals(share.getString(R.string.view_share_default_text), req.message.description);
	}

	@Test
	public void anUploadTheServerNoLongerHasClosesTheShareScreen() {
		Shares.topVideo("hot");
		AppDriver.loginAs("r" + System.nanoTime());
		home = Shares.home();
		ListView uploads = (ListView) home.findViewById(R.id.lv_home_upload_container);
		MediaFile upload = new MediaFile("gone", "gone.mp4", "mp4", "", "video");
		upload.remark = "404404";
		upload.retryCount = 4;
		((HomeVideoUploadAdapter) uploads.getAdapter()).addVideo(upload);
		// The adapter may show the added upload later, so the test waits for the single row before
		// building its view.
		AppDriver.waitFor(() -> uploads.getAdapter().getCount() == 1);
		View row = uploads.getAdapter().getView(0, null, uploads);
		int sent = WeiboShareSDK.SENT_REQUESTS.size();
		Shares.pause();
		row.findViewById(R.id.ib_update_share_weibo).performClick();
		// The row's Weibo button starts the share screen for a result; the test builds
		// WXEntryActivity itself from the captured intent.
		IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		WXEntryActivity share = Robolectric.buildActivity(WXEntryActivity.class, request.intent).setup().get();
		AppDriver.waitFor(share::isFinishing);
		// Nothing reaches Weibo: the sent count is unchanged, and the screen closes with the
		// not-exist toast.
		assertEquals(sent, WeiboShareSDK.SENT_REQUESTS.size());
		assertEquals(share.getString(R.string.msg_video_not_exist), Shares.toast());
	}

	@Test
	public void noUpdateAndNoCacheAreToldByToasts() {
		Shares.topVideo("hot");
		AppDriver.loginAs("r" + System.nanoTime());
		home = Shares.home();
		// The app's and the common library's cache, temporary and image folders are deleted, so
		// clearing finds nothing to remove.
		for (String dir : new String[] { StoragePaths.videoCacheDir, StoragePaths.videoTmpDir, StoragePaths.imageCacheDir,
				com.albeno.common.util.StoragePaths.imageDir, com.albeno.common.util.StoragePaths.cacheDir }) {
			FileUtils.deletePath(dir);
		}
		SettingActivity settings = Shares.settings(home);
		Shares.tap(settings, R.id.ll_set_item_update);
		// The update check answers later, so its toast is polled; afterwards the last dialog must
		// no longer be showing.
		AppDriver.waitFor(() -> settings.getString(R.string.view_about_update_tip).equals(Shares.toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Shares.tap(settings, R.id.ll_set_item_clear);
		// With no cache the toast comes right after the tap, so it is asserted without waiting.
		assertEquals(settings.getString(R.string.view_set_no_cache), Shares.toast());
	}
}

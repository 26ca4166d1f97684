/*
 * Checks that a finished upload's row on the home page shares its video to WeChat Moments and to
 * Qzone. The test adds a fake finished upload that carries the seeded video's id to the upload
 * list's adapter. Each share button then starts WXEntryActivity for a result, and the test builds
 * that screen itself from the recorded intent. The WeChat and Tencent SDK classes used here keep
 * the requests they were sent in static lists, so the test records each list's size first and
 * reads only the entries added after it. Both shares must carry the server's share_url for the
 * video and must be reported to the server.
 */
package com.albeno.yowo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.view.View;
import android.widget.ListView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.adapter.HomeVideoUploadAdapter;
import com.albeno.yowo.model.MediaFile;
import com.albeno.yowo.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/** Sharing a just-uploaded video from its row on the home page. */
@RunWith(RobolectricTestRunner.class)
public class UploadShareTest {

	/** The home page's upload row of a finished upload of that video, its share buttons shown. */
	private static View uploadRow(HomeActivity home, String videoId) {
		ListView uploads = (ListView) home.findViewById(R.id.lv_home_upload_container);
		MediaFile upload = new MediaFile("just made", "made.mp4", "mp4", "", "video");
		// remark holds the server id of the seeded video; through it the shares below carry that
		// video's share_url.
		upload.remark = videoId;
		upload.retryCount = 4;
		((HomeVideoUploadAdapter) uploads.getAdapter()).addVideo(upload);
		AppDriver.waitFor(() -> uploads.getAdapter().getCount() == 1);
		// The row is built directly by the adapter, so clicks reach its listeners without the list
		// laying it out.
		return uploads.getAdapter().getView(0, null, uploads);
	}

	@Test
	public void anUploadGoesToMomentsAndToQzoneFetchedByItsId() {
		String id = Shares.topVideo("just made");
		AppDriver.loginAs("up" + System.nanoTime());
		HomeActivity home = Shares.home();
		View row = uploadRow(home, id);

		// The list is static and may already hold earlier requests, so only entries from this
		// index on belong to this share.
		int sent = WXAPIFactory.SENT_REQUESTS.size();
		Shares.pause();
		row.findViewById(R.id.ib_update_share_pyq).performClick();
		IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		// The test expects 1 in platform_type for the Moments button.
		assertEquals(1, request.intent.getIntExtra("platform_type", -1));
		// Robolectric records started activities without launching them, so the share screen is
		// built from the recorded intent.
		WXEntryActivity share = Robolectric.buildActivity(WXEntryActivity.class, request.intent).setup().get();
		// The screen must both send its request and finish itself.
		AppDriver.waitFor(() -> WXAPIFactory.SENT_REQUESTS.size() > sent && share.isFinishing());
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(sent);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(AppDriver.server().video(id).optString("share_url"), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// WeChat's reply starts WXEntryActivity again, and that is what reports the share to the
		// server.
		Shares.wechatAnswers();
		AppDriver.waitFor(() -> AppDriver.server().shares.contains(id + ":wechat"));

		int posted = Tencent.SHARED_TO_QZONE.size();
		Shares.pause();
		row.findViewById(R.id.ib_update_share_qzone).performClick();
		request = shadowOf(home).getNextStartedActivityForResult();
		// The Qzone button must pass 3 in platform_type.
		assertEquals(3, request.intent.getIntExtra("platform_type", -1));
		WXEntryActivity qq = Robolectric.buildActivity(WXEntryActivity.class, request.intent).setup().get();
		AppDriver.waitFor(() -> Tencent.SHARED_TO_QZONE.size() > posted);
		assertEquals(AppDriver.server().video(id).optString("share_url"), Tencent.SHARED_TO_QZONE.get(posted).getString("targetUrl"));
		AppDriver.waitFor(() -> AppDriver.server().shares.contains(id + ":qq"));
		// The QQ screen's result goes back to home under the request code it was started with.
		Shares.back(home, request, qq);
		assertTrue(qq.isFinishing());
	}
}

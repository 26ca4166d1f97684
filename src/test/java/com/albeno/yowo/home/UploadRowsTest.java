/*
 * Follows a recording from the record button to its row in the home upload list. record writes the
 * files a recording leaves and answers the started recording screen with their paths; the tests
 * then wait while the upload runs against the server from AppDriver. row and tip read the first
 * upload row and return null while the list is empty. serverHas looks a description up among the
 * server's videos. start must run before record or publish, because those use the home and uploads
 * fields it sets.
 */
package com.albeno.yowo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.VideoDetailActivity;
import com.albeno.yowo.util.StoragePaths;
import com.albeno.yowo.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class UploadRowsTest {

	private HomeActivity home;
	private ListView uploads;

	/** A recording finished and published from the record button, as the recording screens return it. */
	private void publish(String desc) throws IOException {
		record(desc, false);
	}

	private void record(String desc, boolean draft) throws IOException {
		File video = new File(home.getCacheDir(), desc + ".mp4");
		try (InputStream in = home.getResources().openRawResource(R.raw.video_guide); OutputStream out = new FileOutputStream(video)) {
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the copy; with a non-empty
			// buffer it never returns 0.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		}
		File snap = new File(home.getCacheDir(), desc + ".jpg");
		try (OutputStream out = new FileOutputStream(snap)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		File track = new File(StoragePaths.trackFile);
		// The track file's folder is created first, since the file cannot be opened in a folder
		// that does not exist yet.
		track.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(track)) {
			out.write("0\n".getBytes());
		}
		home.findViewById(R.id.rb_home_bottom_record).performClick();
		IntentForResult record = shadowOf(home).getNextStartedActivityForResult();
		Intent data = new Intent().putExtra("video_path", video.getPath()).putExtra("video_info", desc)
				.putExtra("video_tag", "[\"upload\"]").putExtra("video_snap", snap.getPath()).putExtra("interest_id", "")
				.putExtra("save_draft", draft);
		shadowOf(home).receiveResult(record.intent, Activity.RESULT_OK, data);
	}

	private View row() {
		// Only the first child is read, because each test has a single upload in the list.
		return uploads.getChildCount() == 0 ? null : uploads.getChildAt(0);
	}

	private String tip() {
		return row() == null ? null : ((TextView) row().findViewById(R.id.tv_video_upload_tip)).getText().toString();
	}

	/**
	 * Matches on video_info, so each description used here has to be distinct to identify its
	 * upload.
	 */
	private boolean serverHas(String desc) {
		for (String id : AppDriver.server().videoIds()) {
			if (desc.equals(AppDriver.server().video(id).optString("video_info"))) {
				return true;
			}
		}
		return false;
	}

	private void start() {
		home = Feeds.startHome();
		uploads = Feeds.list(home, R.id.lv_home_upload_container);
	}

	@Test
	public void aPublishedRecordingShowsItsUploadThenShareButtons() throws IOException {
		AppDriver.loginAs("uploader");
		start();
		publish("fresh upload");
		// The row first reads as uploading with its progress bar visible; once the upload is done,
		// the share buttons show and the server holds the video.
		AppDriver.waitFor(() -> home.getString(R.string.view_home_video_uploading).equals(tip()));
		assertEquals(View.VISIBLE, row().findViewById(R.id.pgb_video_upload_pgb).getVisibility());
		Feeds.waitWhileTimePasses(() -> row().findViewById(R.id.rl_video_upload_share_container).isShown());
		assertTrue(serverHas("fresh upload"));

		// Sharing goes out through WXEntryActivity, started for a result.
		Feeds.tap(row(), R.id.ib_update_share_wechat);
		IntentForResult share = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(WXEntryActivity.class.getName(), share.intent.getComponent().getClassName());
		assertEquals(2, share.intent.getIntExtra("share_type", 0));
		assertEquals(2, share.intent.getIntExtra("platform_type", -1));

		Feeds.pause();
		row().performClick();
		// The row click does not start the detail screen at once, so the queue is polled until the
		// intent appears.
		AppDriver.waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
		IntentForResult detail = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(VideoDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals(6, detail.intent.getIntExtra("video_type", 0));

		// Removing the row empties the upload list.
		Feeds.tap(row(), R.id.ib_video_upload_remove);
		AppDriver.waitFor(() -> uploads.getCount() == 0);
	}

	@Test
	public void aFailedUploadCanBeRetried() throws IOException {
		AppDriver.loginAs("retrier");
		start();
		AppDriver.app().getApiClient().logout(); // the session has ended on the server
		// With the server session ended, the upload fails and the row shows its retry button.
		publish("retried upload");
		Feeds.waitWhileTimePasses(() -> home.getString(R.string.view_home_video_upload_faild).equals(tip()));
		View retry = row().findViewById(R.id.ib_video_upload_repeat);
		assertTrue(retry.isShown());

		// Logging back in first lets the retried upload go through.
		Feeds.relogin("retrier");
		Feeds.tap(row(), R.id.ib_video_upload_repeat);
		Feeds.waitWhileTimePasses(() -> row() != null && row().findViewById(R.id.rl_video_upload_share_container).isShown());
		assertTrue(serverHas("retried upload"));
	}

	@Test
	public void aDraftPublishedFromThePersonalPageShowsItsUploadRow() throws IOException {
		AppDriver.loginAs("drafter");
		start();
		// Kept as a draft, the recording lands in the app's drafts and the personal list, not in
		// the upload list.
		record("kept draft", true);
		ListView personal = Feeds.list(home, R.id.lv_home_personal_container);
		// The tab's own reload has landed, as a user sees the list settle below the user header.
		AppDriver.waitFor(() -> AppDriver.app().getDrafts().size() == 1 && personal.isShown() && repeatButton(personal) != null
				&& personal.getChildAt(0).getLayoutParams().height > 0);

		Feeds.pause();
		// The draft's repeat button opens the edit screen for a result with request code 2000; the
		// answer sends that screen's video_index back and passes its thumb_path as video_snap.
		repeatButton(personal).performClick();
		IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(2000, edit.requestCode);
		Intent data = new Intent().putExtra("video_index", edit.intent.getIntExtra("video_index", -1))
				.putExtra("video_snap", edit.intent.getStringExtra("thumb_path")).putExtra("video_info", "kept draft")
				.putExtra("interest_id", "");
		shadowOf(home).receiveResult(edit.intent, Activity.RESULT_OK, data);
		AppDriver.idle(100);
		// The published draft shows the upload list, and its row runs to the share buttons like a
		// fresh recording.
		assertTrue(uploads.isShown());
		Feeds.waitWhileTimePasses(() -> row() != null && row().findViewById(R.id.rl_video_upload_share_container).isShown());
		assertTrue(serverHas("kept draft"));
		// No local draft is left; the personal list may already hold the server's copy.
		assertTrue(AppDriver.app().getDrafts().stream().noneMatch(video -> video.checked));
	}

	/**
	 * Returns the first shown repeat button among the laid-out rows, or null; rows that lack one
	 * are skipped.
	 */
	private static View repeatButton(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View repeat = list.getChildAt(i).findViewById(R.id.ib_personal_item_repeat);
			if (repeat != null && repeat.isShown()) {
				return repeat;
			}
		}
		return null;
	}
}

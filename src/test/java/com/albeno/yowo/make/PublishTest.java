/*
 * Tests the steps after a clip is made: the pre-publish screen, the upload that home performs
 * afterwards, and saving and republishing drafts, all against the test server reached through
 * AppDriver.server(). openPrePublish must run first in each test. It starts home, taps the record
 * tab, writes a rendered clip and an empty track log into the temp folder, and then builds
 * pre-publish directly with that clip. handBack later delivers pre-publish's result to home as the
 * answer to the record intent, which triggers the upload or draft handling checked in the feeds
 * and lists.
 */
package com.albeno.yowo.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.PrePublishActivity;
import com.albeno.yowo.frag.dlg.LoginFragment;
import com.albeno.yowo.model.InterestSummary;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.util.FileUtils;
import com.albeno.yowo.util.StoragePaths;

/** Jobs after the make screen: pre-publish, publish with upload, drafts. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	/**
	 * These are set by openPrePublish and read by handBack and the tests, so each test calls
	 * openPrePublish before either of them.
	 */
	HomeActivity home;
	Intent record;
	String clip;

	/** Home started, its record button tapped (request 1024), and the clip the make screen rendered. */
	PrePublishActivity openPrePublish(String interestId) throws Exception {
		home = AppDriver.startHome();
		// Drains every activity home started for a result during startup, so that the intent read
		// next is the one the record tab starts.
		while (shadowOf(home).getNextStartedActivityForResult() != null) {
		}
		home.findViewById(R.id.rb_home_bottom_record).performClick();
		// Kept as the request that handBack answers.
		record = shadowOf(home).getNextStartedActivity();
		File file = new File(StoragePaths.videoTmpDir, "made.mp4");
		file.getParentFile().mkdirs();
		// The raw guide video is copied byte for byte to become the clip that pre-publish is
		// opened with.
		try (InputStream in = home.getResources().openRawResource(R.raw.video_guide); OutputStream out = new FileOutputStream(file)) {
			in.transferTo(out);
		}
		clip = file.getPath();
		new File(StoragePaths.trackFile).createNewFile(); // the camera screen's track log

		Intent intent = new Intent(home, PrePublishActivity.class).putExtra("interest_id", interestId).putExtra("video_path", clip)
				.putExtra("isEvent", false);
		// Built directly rather than through the make screens, and setup runs the activity through
		// create, start and resume.
		return Robolectric.buildActivity(PrePublishActivity.class, intent).setup().get();
	}

	/** The result goes back down the chain: make adds the clip, pre-make the tags, take-video passes it on. */
	void handBack(Activity pre) {
		// The extras are added to pre-publish's own result intent, so the choices it set, such as
		// video_info and interest_id, travel along with them.
		Intent result = shadowOf(pre).getResultIntent().putExtra("video_path", clip).putExtra("video_tag", "[\"cat\"]");
		shadowOf(home).receiveResult(record, Activity.RESULT_OK, result);
	}

	static String topic(String name) {
		// Adds a topic whose other fields are empty strings and returns the id the server assigned
		// to it.
		return AppDriver.server().addInterest(name, name, "", "", "");
	}

	@Test
	public void prePublishShowsTheCoverAndTopicsAndHandsBackTheChoices() throws Exception {
		// Nine topics are more than the grid shows: it has eight cells, and the last of them opens
		// the full list.
		for (int i = 0; i < 9; i++) {
			topic("Topic " + i);
		}
		AppDriver.loginAs("chooser");
		PrePublishActivity pre = openPrePublish("");
		// The cover is written to snap.jpg in the temp folder and shown in the icon view.
		assertTrue(new File(StoragePaths.videoTmpDir, "snap.jpg").length() > 0);
		assertTrue(((ImageView) pre.findViewById(R.id.iv_pre_publish_icon)).getDrawable() != null);
		GridView topics = pre.findViewById(R.id.gv_pre_publish_interest);
		AppDriver.waitFor(() -> topics.getChildCount() == 8);
		// a cell first made as "more", recycled for another topic, shows that topic
		View recycled = topics.getAdapter().getView(3, topics.getAdapter().getView(7, null, topics), topics);
		assertEquals(((InterestSummary) topics.getAdapter().getItem(3)).name,
				((TextView) recycled.findViewById(R.id.tv_select_interest_item_content)).getText().toString());
		// The more icon, shown on the cell built for position 7, must be hidden once that view is
		// reused for an ordinary topic.
		assertEquals(View.GONE, recycled.findViewById(R.id.iv_select_interest_item_more).getVisibility());

		AppDriver.tap(topics.getChildAt(7));
		Dialog more = ShadowDialog.getLatestDialog();
		ListView list = more.findViewById(R.id.lv_select_interest_content);
		// The dialog's list loads in the background, and item 1 is picked once at least two rows
		// exist.
		AppDriver.waitFor(() -> list.getChildCount() > 1);
		InterestSummary picked = (InterestSummary) list.getAdapter().getItem(1);
		AppDriver.tap(list.getChildAt(1));
		assertFalse(more.isShowing());
		// Picking a topic closes the dialog and puts the topic's name into the title.
		assertEquals(picked.name, ((TextView) pre.findViewById(R.id.tv_pre_publish_title_text)).getText().toString());

		((EditText) pre.findViewById(R.id.et_pre_publish_input)).setText("My cat");
		AppDriver.tap(pre.findViewById(R.id.btn_pre_publish_next));
		assertTrue(pre.isFinishing());
		Intent result = shadowOf(pre).getResultIntent();
		assertEquals("My cat", result.getStringExtra("video_info"));
		assertEquals(picked.interestId, result.getStringExtra("interest_id"));
		// The default of true makes a missing extra fail this check, so the extra must be present
		// and false.
		assertFalse(result.getBooleanExtra("save_draft", true));
	}

	@Test
	public void publishUploadsTheClipWithItsFieldsAndItShowsInTheFeeds() throws Exception {
		String topic = topic("Cats");
		// the hot list already has a video, so it shows and can be pulled
		AppDriver.server().addVideo(AppDriver.server().addUser("other", "other@example.com", "pw"),
				AppDriver.server().putFile("old.mp4", new byte[] { 0, 0, 0, 8, 'f', 't', 'y', 'p' }), "", "An older video", null);
		// The poster is marked as a weibo user with a saved token, so ticking the sina box asks
		// for a share using that token.
		UserInfo2 me = AppDriver.loginAs("poster");
		me.source = "weibo";
		AppDriver.saveWeiboToken("weibo-token");
		PrePublishActivity pre = openPrePublish(topic);
		((EditText) pre.findViewById(R.id.et_pre_publish_input)).setText("Cat on a roof");
		pre.findViewById(R.id.cb_pre_publilsh_sina).performClick();
		AppDriver.tap(pre.findViewById(R.id.btn_pre_publish_next));
		// Nothing is uploaded until home receives the result.
		handBack(pre);

		ListView uploads = home.findViewById(R.id.lv_home_upload_container);
		// One row appears in the upload list, and the server then holds two videos: the older one
		// and this upload, which comes second in its id list.
		AppDriver.waitFor(() -> uploads.getAdapter().getCount() == 1);
		AppDriver.waitFor(() -> AppDriver.server().videoIds().size() == 2);
		String id = AppDriver.server().videoIds().get(1);
		JSONObject video = AppDriver.server().video(id);
		assertEquals("Cat on a roof", video.getString("video_info"));
		assertEquals(me.userId, video.getString("user_id"));
		assertEquals(topic, video.getString("interest_id"));
		// The tag from handBack's video_tag JSON reaches the server as an array.
		assertEquals("cat", video.getJSONArray("tags").getString(0));
		assertFalse(video.getString("thumb_url").isEmpty());
		// The server logs each share as id:weibo:token.
		assertTrue(AppDriver.server().shares.contains(id + ":weibo:weibo-token"));

		// the hot list pulled down
		ListView hot = home.findViewById(R.id.lv_home_hot_container);
		AppDriver.pullDown(hot);
		// After the pull, the home feed held by the app contains the new video's id.
		AppDriver.waitFor(() -> AppDriver.app().getHomeFeeds().stream().anyMatch(v -> id.equals(v.videoId)));
	}

	/** Pre-publish's draft button: the clip is kept as a draft and the personal tab shows it. */
	ListView saveDraft(String description) throws Exception {
		AppDriver.loginAs("drafter");
		PrePublishActivity pre = openPrePublish("");
		((EditText) pre.findViewById(R.id.et_pre_publish_input)).setText(description);
		AppDriver.tap(pre.findViewById(R.id.btn_pre_publish_draft));
		// The draft button also finishes with a result, flagged save_draft true, and the default
		// of false makes a missing flag fail.
		assertTrue(shadowOf(pre).getResultIntent().getBooleanExtra("save_draft", false));
		handBack(pre);
		// The personal list view may not exist right after the result, so the first wait is for
		// the view itself.
		AppDriver.waitFor(() -> home.findViewById(R.id.lv_home_personal_container) != null);
		ListView personal = home.findViewById(R.id.lv_home_personal_container);
		// Waits until exactly one draft is stored and the list shows more rows than its headers.
		AppDriver.waitFor(() -> personal.isShown() && AppDriver.app().getDrafts().size() == 1
				&& personal.getChildCount() > personal.getHeaderViewsCount()
				// The tab's own reload has landed, as a user sees the list settle below the user header.
				&& personal.getChildAt(0).getLayoutParams().height > 0);
		return personal;
	}

	@Test
	public void savedDraftShowsOnThePersonalTab() throws Exception {
		ListView personal = saveDraft("For later");
		View row = personal.getChildAt(personal.getHeaderViewsCount());
		// A draft row shows the repeat button that is used to publish it.
		assertTrue(row.findViewById(R.id.ib_personal_item_repeat).isShown());
		// The draft's saved item file carries the description as its title.
		assertEquals("For later", FileUtils.loadVideoItem(AppDriver.app().getDrafts().get(0).videoUrl).title);
		// Saving a draft uploads nothing.
		assertTrue(AppDriver.server().videoIds().isEmpty());
	}

	@Test
	public void savedDraftIsPublishedFromThePersonalTab() throws Exception {
		ListView personal = saveDraft("Draft cat");
		AppDriver.tap(personal.getChildAt(personal.getHeaderViewsCount()).findViewById(R.id.ib_personal_item_repeat));
		// The repeat button starts pre-publish with the draft's data, and the test builds the
		// screen from that intent.
		Intent edit = shadowOf(home).getNextStartedActivity();
		PrePublishActivity pre = Robolectric.buildActivity(PrePublishActivity.class, edit).setup().get();
		assertEquals("Draft cat", ((EditText) pre.findViewById(R.id.et_pre_publish_input)).getText().toString());
		AppDriver.tap(pre.findViewById(R.id.btn_pre_publish_next));
		// Answering with the edit intent is what makes home upload the draft.
		shadowOf(home).receiveResult(edit, Activity.RESULT_OK, shadowOf(pre).getResultIntent());

		AppDriver.waitFor(() -> AppDriver.server().videoIds().size() == 1);
		assertEquals("Draft cat", AppDriver.server().video(AppDriver.server().videoIds().get(0)).getString("video_info"));
		// No local draft is left; the personal list may already hold the server's copy.
		assertTrue(AppDriver.app().getDrafts().stream().noneMatch(video -> video.checked));
	}

	@Test
	public void aGuestIsAskedToLogInBeforePublishing() throws Exception {
		// Unlike the other tests, this one logs no user in before publishing.
		PrePublishActivity pre = openPrePublish("");
		AppDriver.tap(pre.findViewById(R.id.btn_pre_publish_next));
		// Fragment transactions are queued, so they are run now, before the fragment list is
		// checked.
		pre.getFragmentManager().executePendingTransactions();
		assertTrue(pre.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoginFragment && f.isAdded()));
		// Publishing is held back: pre-publish stays open behind the login dialog.
		assertFalse(pre.isFinishing());
	}

	@Test
	public void anUploadTheServerRefusesShowsTheRetryButton() throws Exception {
		// setCurrentDraft is given a UserInfo2 whose only set field is userId 42, instead of a
		// user from loginAs.
		UserInfo2 expired = new UserInfo2();
		expired.userId = "42";
		AppDriver.app().setCurrentDraft(expired);
		PrePublishActivity pre = openPrePublish("");
		AppDriver.tap(pre.findViewById(R.id.btn_pre_publish_next));
		handBack(pre);

		ListView uploads = home.findViewById(R.id.lv_home_upload_container);
		// The failed row shows its retry button and the failure tip, and nothing reaches the
		// server.
		AppDriver.waitFor(() -> uploads.getChildCount() == 1 && uploads.getChildAt(0).findViewById(R.id.ib_video_upload_repeat).isShown());
		assertEquals(home.getString(R.string.view_home_video_upload_faild),
				((TextView) uploads.getChildAt(0).findViewById(R.id.tv_video_upload_tip)).getText().toString());
		assertTrue(AppDriver.server().videoIds().isEmpty());
	}
}

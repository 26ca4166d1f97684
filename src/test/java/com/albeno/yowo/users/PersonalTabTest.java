/*
 * Drives the home screen's personal tab against the server that AppDriver exposes. tab() logs in a
 * new user, puts its videos, follows, drafts and one fan in place, opens the tab and waits until
 * the list holds exactly the expected rows. Each test then reads rows through cell() or taps
 * views, and follows the screen each tap starts with AppDriver.startNext. Drafts are files written
 * to the app's external cache dir before the tab opens, so they count among its rows. The shared
 * helpers (name, author, videos, text, count, more, back) come from UserScreens.
 */
package com.albeno.yowo.users;

import static com.albeno.yowo.users.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.FansActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.PrePublishActivity;
import com.albeno.yowo.activity.SettingActivity;
import com.albeno.yowo.activity.VideoDetailActivity;
import com.albeno.yowo.model.MediaFile;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.util.FileUtils;

/** The personal tab of a logged-in user: header, drafts and own videos. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {

	/** A draft as the make screens leave it, without the uploading mark (a failed upload, or an earlier run's). */
	static void draft() throws IOException {
		// Both files hold zero bytes (64 and 8) and exist only so their paths are real;
		// deleteADraft later checks that the video file is gone, and reEditADraft that it is still
		// there.
		File video = Files.write(new File(AppDriver.app().getExternalCacheDir(), "take.mp4").toPath(), new byte[64]).toFile();
		File cover = Files.write(new File(AppDriver.app().getExternalCacheDir(), "cover.png").toPath(), new byte[8]).toFile();
		MediaFile item = FileUtils.createVideoItem(video.getPath(), "", "", cover.getPath(), "0");
		// The mark is removed through the new item's filePath, so this must run after
		// createVideoItem.
		FileUtils.deleteUploadingFlag(item.filePath);
	}

	/** The personal tab of a new user with one fan, those videos, drafts and follows, its list loaded. */
	static HomeActivity tab(int videos, int drafts, String... follows) throws IOException {
		// videos() returns the id it was given, so me is the logged-in user's id. Logging in first
		// makes the follows and drafts below belong to this user.
		String me = videos(AppDriver.loginAs(name("me")).userId, videos);
		for (String star : follows) {
			AppDriver.server().follow(me, star);
		}
		for (int i = 0; i < drafts; i++) {
			draft();
		}
		// The fan is a new author with no videos who follows me, which is why the header shows "1
		// fans".
		AppDriver.server().follow(author(name("fan"), 0), me);
		HomeActivity home = AppDriver.startHome();
		home.findViewById(R.id.rb_home_bottom_user).performClick();
		// The first page holds at most 10 videos, plus every draft. For example, tab(12, 1) waits
		// for 10 + 1 = 11 rows, and tab(0, 0) waits for 0 rows and a list that is GONE.
		int shown = Math.min(videos, 10) + drafts;
		// Waiting also on the name and on no progress dialog keeps the tests from reading the
		// header before the profile has loaded.
		AppDriver.waitFor(() -> list(home) != null && list(home).getAdapter() != null && count(list(home)) == shown
				&& list(home).getVisibility() == (shown > 0 ? View.VISIBLE : View.GONE)
				&& text(home, R.id.tv_home_personal_name).length() > 0 && !progressShowing());
		return home;
	}

	static ListView list(HomeActivity home) {
		return (ListView) home.findViewById(R.id.lv_home_personal_container);
	}

	static View cell(HomeActivity home, int i) {
		// Adapter positions include the header views, so i counts from the first data row. A null
		// convertView makes getView build a fresh row each time.
		return list(home).getAdapter().getView(list(home).getHeaderViewsCount() + i, null, list(home));
	}

	/** Header and counts; drafts (with delete) before own videos; 10 videos a page, then more. */
	@Test
	public void headerDraftsVideosAndMore() throws IOException {
		HomeActivity home = tab(12, 1);
		assertEquals(AppDriver.app().getCurrentDraft().name, text(home, R.id.tv_home_personal_name));
		assertEquals("1 fans", text(home, R.id.tv_home_personal_fans));
		assertEquals("My videos (12)", text(home, R.id.tv_user_detail_count));
		// Drafts come first, so row 0 is the draft and shows delete, while row 1, an own video,
		// does not.
		assertEquals(View.VISIBLE, cell(home, 0).findViewById(R.id.ib_personal_item_delete).getVisibility());
		assertEquals(View.GONE, cell(home, 1).findViewById(R.id.ib_personal_item_delete).getVisibility());
		// The footer tap loads the second page with the remaining 2 of the 12 videos, giving 11 +
		// 2 = 13 rows.
		more(list(home));
		AppDriver.waitFor(() -> count(list(home)) == 13);
	}

	/** Unfollowing from the own follow list (2100, result 6009): the tab shows the new count. */
	@Test
	public void countsRefreshedAfterTheFollowList() throws IOException {
		String star = author(name("star"), 0);
		HomeActivity home = tab(0, 0, star);
		assertEquals("1 following", text(home, R.id.tv_home_personal_follow));
		home.findViewById(R.id.ll_home_personal_follow).performClick();
		FansActivity follows = AppDriver.startNext(home, FansActivity.class);
		ListView list = (ListView) follows.findViewById(R.id.lv_user_fans_container);
		AppDriver.waitFor(() -> count(list) == 1);
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.ib_fans_detail_follow).performClick();
		// the worker lowers the own follow count, which the tab shows on return, only after the server has the unfollow
		AppDriver.waitFor(() -> AppDriver.app().getCurrentDraft().followCount == 0);
		assertFalse(AppDriver.server().isFollowing(AppDriver.app().getCurrentDraft().userId, star));
		// back() waits for the finish and hands FansActivity's result to home; the count is read
		// only after that.
		follows.onBackPressed();
		back(home, follows);
		assertEquals("0 following", text(home, R.id.tv_home_personal_follow));
	}

	@Test
	public void openAVideo() throws IOException {
		HomeActivity home = tab(1, 0);
		cell(home, 0).findViewById(R.id.iv_personal_item_icon).performClick();
		// The shadow records the started intent instead of launching it, so the test builds
		// VideoDetailActivity from that same intent.
		ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
		// The extra must be 4; a missing extra would read as the default 0.
		assertEquals(4, open.intent.getIntExtra("video_type", 0));
		VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, open.intent).setup().get();
		AppDriver.waitFor(() -> text(detail, R.id.tv_video_detail_name).equals(AppDriver.app().getCurrentDraft().name));
	}

	@Test
	public void deleteADraft() throws IOException {
		HomeActivity home = tab(1, 1);
		// The path is read while the only draft is still listed, so that its file can be checked
		// after the delete.
		String path = ((VideoInfo) AppDriver.app().getDrafts().get(0)).videoUrl;
		cell(home, 0).findViewById(R.id.ib_personal_item_delete).performClick();
		// Each idle(100) lets the main looper run: first so the confirm dialog is showing before
		// it is read, then so the delete is done before the rows are counted.
		AppDriver.idle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_dlg_sure).performClick();
		AppDriver.idle(100);
		// Of the draft and the one video, only the video is left.
		assertEquals(1, count(list(home)));
		assertFalse(new File(path).exists());
	}

	@Test
	public void reEditADraft() throws IOException {
		HomeActivity home = tab(0, 1);
		cell(home, 0).findViewById(R.id.ib_personal_item_repeat).performClick();
		PrePublishActivity edit = AppDriver.startNext(home, PrePublishActivity.class);
		// The editor must be told it opens a draft, and its video_path must still be a file on
		// disk.
		assertTrue(edit.getIntent().getBooleanExtra("from_draft", false));
		assertTrue(new File(edit.getIntent().getStringExtra("video_path")).exists());
	}

	@Test
	public void settingsButton() throws IOException {
		HomeActivity home = tab(0, 0);
		home.findViewById(R.id.iv_user_detail_title_set).performClick();
		AppDriver.startNext(home, SettingActivity.class);
	}

	/** A tap on the list where the header's fans area lies behind it opens the fans list. */
	@Test
	public void headerTapsPassThroughTheList() throws IOException {
		HomeActivity home = tab(1, 0);
		// getLocationOnScreen fills at with the x and y of the fans area's top-left corner; adding
		// half its width and height aims at its centre.
		int[] at = new int[2];
		View fans = home.findViewById(R.id.ll_home_personal_fans);
		fans.getLocationOnScreen(at);
		float x = at[0] + fans.getWidth() / 2f;
		float y = at[1] + fans.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// The touch goes to the list, not to the header view, with the UP 50 ms after the DOWN.
		// FansActivity starts only if the list passes the tap through to the fans area.
		list(home).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list(home).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The started fans screen must carry user_type 1; without the extra it would read 0.
		assertEquals(1, AppDriver.startNext(home, FansActivity.class).getIntent().getIntExtra("user_type", 0));
	}
}

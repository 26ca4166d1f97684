package com.albeno.yowo.users;

import static com.albeno.yowo.users.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.FansActivity;
import com.albeno.yowo.activity.FavorGuysActivity;
import com.albeno.yowo.activity.FindFriendActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.PersonalDataActivity;
import com.albeno.yowo.activity.UserDetailActivity;

/** The rules the users jobs rest on: empty lists, the ends of paging, failures and what they leave. */
@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {

	static void toast(int text) {
		AppDriver.waitFor(() -> AppDriver.app().getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	static boolean shows(View button, int drawable) {
		return ((ImageView) button).getDrawable().getConstantState() == button.getResources().getDrawable(drawable).getConstantState();
	}

	/** A user who follows one but has no fans: his fans list asks and shows its empty row. */
	@Test
	public void emptyFansList() {
		String gus = name("gus");
		AppDriver.server().follow(author(gus, 1), author(name("star"), 0));
		UserDetailActivity page = pageOf(gus);
		page.findViewById(R.id.ll_home_personal_fans).performClick();
		FansActivity fans = AppDriver.startNext(page, FansActivity.class);
		AppDriver.waitFor(() -> !progressShowing());
		assertEquals(View.VISIBLE, fans.findViewById(R.id.ll_user_fans_empty).getVisibility());
		assertEquals(0, count(FansTest.list(fans)));
	}

	/** A full page of 20 fans offers more; an empty next page ends the paging. */
	@Test
	public void fansPagingEndsOnAnEmptyPage() {
		FansActivity fans = FansTest.fansOf(name("gus"), 20);
		assertTrue(moreOffered(FansTest.list(fans)));
		more(FansTest.list(fans));
		AppDriver.waitFor(() -> !moreOffered(FansTest.list(fans)));
		assertEquals(20, count(FansTest.list(fans)));
	}

	/** Eleven videos: the second page has one; the third is empty and ends paging with a tip. */
	@Test
	public void userPagePagingEnds() {
		String bea = name("bea");
		author(bea, 11);
		ListView videos = UserPageTest.videos(pageOf(bea));
		AppDriver.waitFor(() -> count(videos) == 10);
		more(videos);
		AppDriver.waitFor(() -> count(videos) == 11);
		more(videos);
		toast(R.string.msg_get_from_network_empty);
		assertFalse(moreOffered(videos));
		assertEquals(11, count(videos));
	}

	/** A liker's follow that fails is undone on the row and in the own follow count. */
	@Test
	public void failedFollowOfALikerIsUndone() {
		FavorGuysActivity guys = FavorGuysTest.likers(1);
		int follows = AppDriver.app().getCurrentDraft().followCount;
		AppDriver.server().stop();
		FavorGuysTest.row0(guys).findViewById(R.id.ib_find_user_follow).performClick();
		toast(R.string.view_home_hot_follow_faild);
		// the worker posts the undo after the toast, so the wait is on what the row shows
		AppDriver.waitFor(() -> shows(FavorGuysTest.row0(guys).findViewById(R.id.ib_find_user_follow), R.drawable.btn_attention_normal));
		assertEquals(follows, AppDriver.app().getCurrentDraft().followCount);
	}

	/** A follow from the fans list that fails is undone on the row. */
	@Test
	public void failedFollowOfAFanIsUndone() {
		FansActivity fans = FansTest.fansOf(name("ida"), 1);
		AppDriver.server().stop();
		FansTest.row(fans, 0).findViewById(R.id.ib_fans_detail_follow).performClick();
		toast(R.string.view_home_hot_follow_faild);
		AppDriver.waitFor(() -> !FansTest.followed(fans, 0));
	}

	/** No videos and no drafts: the personal tab shows its empty row instead of the list. */
	@Test
	public void emptyPersonalTab() throws IOException {
		HomeActivity home = PersonalTabTest.tab(0, 0);
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_user_detail_empty).getVisibility());
		assertEquals(View.GONE, PersonalTabTest.list(home).getVisibility());
	}

	/** A search that finds nobody shows the empty text instead of the list; back then leaves the screen (3). */
	@Test
	public void searchWithoutResults() {
		FindFriendActivity find = FindUsersTest.findFriends();
		EditText box = (EditText) find.findViewById(R.id.et_find_friend_name);
		box.requestFocus();
		box.setText("nobody");
		find.findViewById(R.id.tv_search_friend_dosearch).performClick();
		AppDriver.waitFor(() -> find.findViewById(R.id.tv_search_friend_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, find.findViewById(R.id.lv_search_friend_container).getVisibility());
		find.onBackPressed();
		assertTrue(find.isFinishing());
		assertEquals(3, shadowOf(find).getResultCode());
	}

	/** A nickname someone else has: the dialog stays with its tip and the name is kept. */
	@Test
	public void takenNicknameIsRefused() {
		String taken = name("taken");
		author(taken, 0);
		PersonalDataActivity data = PersonalDataTest.personalData();
		String mine = text(data, R.id.tv_personal_data_nick);
		data.findViewById(R.id.ll_personal_data_nick).performClick();
		AppDriver.idle(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_personal_modify_nick)).setText(taken);
		dialog.findViewById(R.id.btn_personal_modify_confirm).performClick();
		AppDriver.waitFor(() -> dialog.findViewById(R.id.tv_personal_modify_tip).getVisibility() == View.VISIBLE);
		assertEquals(data.getString(R.string.view_personal_data_tip), text(dialog.findViewById(android.R.id.content), R.id.tv_personal_modify_tip));
		assertTrue(dialog.isShowing());
		assertEquals(mine, text(data, R.id.tv_personal_data_nick));
	}
}

package com.albeno.yowo.users;

import static com.albeno.yowo.users.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.FindFriendActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.activity.YowoLoginActivty;
import com.albeno.yowo.model.UserInfo2;

/** Users to follow: the recommended users after the first login, and the find-friends screen. */
@RunWith(RobolectricTestRunner.class)
public class FindUsersTest {

	static UserInfo2 user(ListView list, int i) {
		return (UserInfo2) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	static View row0(ListView list) {
		return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
	}

	/**
	 * Logged out, the personal tab's button opens the login dialog; after the first login the
	 * recommended users show. Two are followed, the second tap before the main thread shows the first.
	 */
	@Test
	public void loginFromTheTabThenRecommendedUsers() {
		author(name("rec"), 1);
		author(name("rec"), 1);
		String me = name("me");
		AppDriver.server().addUser(me, me + "@example.com", "pw");
		HomeActivity home = AppDriver.startHome();
		home.findViewById(R.id.rb_home_bottom_user).performClick();
		AppDriver.idle(100);
		home.findViewById(R.id.btn_user_unlogin_login).performClick();
		AppDriver.idle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_login_yowo).performClick();
		YowoLoginActivty login = AppDriver.startNext(home, YowoLoginActivty.class);
		((EditText) login.findViewById(R.id.et_login_yowo_email)).setText(me + "@example.com");
		((EditText) login.findViewById(R.id.et_login_yowo_pwd)).setText("pw");
		login.findViewById(R.id.tv_user_login_yowo).performClick();
		back(home, login);

		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_friend_recommend_container) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.lv_friend_recommend_container);
		AppDriver.waitFor(() -> count(list) > 1);
		UserInfo2 first = user(list, 0);
		UserInfo2 second = user(list, 1);
		row0(list).findViewById(R.id.ib_find_user_follow).performClick();
		AppDriver.tap(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.ib_find_user_follow));
		AppDriver.waitFor(() -> AppDriver.server().isFollowing(AppDriver.app().getCurrentDraft().userId, first.userId)
				&& AppDriver.server().isFollowing(AppDriver.app().getCurrentDraft().userId, second.userId));
		AppDriver.idle(100);
		assertTrue(first.hasFollowed && second.hasFollowed);
		AppDriver.tap(dialog.findViewById(R.id.ib_friend_recommend_off));
		AppDriver.idle(100);
		assertEquals(me, text(home, R.id.tv_home_personal_name));
	}

	/** The find-friends screen from the home title, its recommend tab loaded (with at least one user). */
	static FindFriendActivity findFriends() {
		author(name("someone"), 0);
		AppDriver.loginAs(name("me"));
		HomeActivity home = AppDriver.startHome();
		home.findViewById(R.id.ib_home_title_find_friend).performClick();
		FindFriendActivity find = AppDriver.startNext(home, FindFriendActivity.class);
		AppDriver.waitFor(() -> count(page(find, 0)) + count(page(find, 1)) > 0);
		return find;
	}

	/** The pager's lists (recommend and ranking), in the pager's child order. */
	static ListView page(Activity find, int i) {
		return (ListView) ((ViewGroup) find.findViewById(R.id.vp_add_friend_container)).getChildAt(i);
	}

	/** The recommend tab loads first; the ranking tab when it is tapped: most fans first, with badges. */
	@Test
	public void recommendAndRankingTabs() {
		AppDriver.server().follow(author(name("fan"), 0), author(name("star"), 0));
		FindFriendActivity find = findFriends();
		ListView ranking = count(page(find, 0)) > 0 ? page(find, 1) : page(find, 0);
		assertEquals(0, count(ranking));
		find.findViewById(R.id.rl_add_friend_ranking).performClick();
		AppDriver.waitFor(() -> count(ranking) > 1);
		assertEquals(View.VISIBLE, row0(ranking).findViewById(R.id.iv_find_user_head_num).getVisibility());
		assertTrue(user(ranking, 0).fansCount >= user(ranking, 1).fansCount);
	}

	/** Types the name and searches from the keyboard; returns the results list. */
	static ListView search(FindFriendActivity find, String kw) {
		EditText box = (EditText) find.findViewById(R.id.et_find_friend_name);
		box.requestFocus();
		box.setText(kw);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return (ListView) find.findViewById(R.id.lv_search_friend_container);
	}

	/** A name search from the keyboard, 20 a page, then more; a row followed, then opened (request 6017). */
	@Test
	public void searchMoreFollowAndOpen() {
		String kw = name("kw") + "x";
		for (int i = 0; i < 21; i++) {
			author(kw + i, 0);
		}
		FindFriendActivity find = findFriends();
		ListView results = search(find, kw);
		AppDriver.waitFor(() -> count(results) == 20);
		more(results);
		AppDriver.waitFor(() -> count(results) == 21);
		UserInfo2 first = user(results, 0);
		row0(results).findViewById(R.id.ib_find_user_follow).performClick();
		AppDriver.waitFor(() -> AppDriver.server().isFollowing(AppDriver.app().getCurrentDraft().userId, first.userId));
		AppDriver.tap(row0(results));
		UserDetailActivity page = loaded(AppDriver.startNext(find, UserDetailActivity.class));
		assertEquals(first.name, text(page, R.id.tv_home_personal_name));
		assertEquals("1 fans", text(page, R.id.tv_home_personal_fans));
	}

	/** A name with a space is searched as typed. */
	@Test
	public void searchForANameWithASpace() {
		String kw = name("ann") + " lee";
		author(kw, 0);
		FindFriendActivity find = findFriends();
		ListView results = search(find, kw);
		AppDriver.waitFor(() -> count(results) == 1);
		assertEquals(kw, user(results, 0).name);
	}
}

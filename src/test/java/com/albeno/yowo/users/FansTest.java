package com.albeno.yowo.users;

import static com.albeno.yowo.users.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.FansActivity;
import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.activity.VideoDetailActivity;
import com.albeno.yowo.model.UserInfo2;

/** The fans list, from the header of another user's page. */
@RunWith(RobolectricTestRunner.class)
public class FansTest {

	/** A user with n fans (the first has two videos); the fans list opened from his page. */
	static FansActivity fansOf(String gus, int n) {
		String id = author(gus, 1);
		for (int i = 0; i < n; i++) {
			AppDriver.server().follow(author(gus + "fan" + i, i == 0 ? 2 : 0), id);
		}
		UserDetailActivity page = pageOf(gus);
		page.findViewById(R.id.ll_home_personal_fans).performClick();
		FansActivity fans = AppDriver.startNext(page, FansActivity.class);
		AppDriver.waitFor(() -> count(list(fans)) > 0);
		return fans;
	}

	static ListView list(FansActivity fans) {
		return (ListView) fans.findViewById(R.id.lv_user_fans_container);
	}

	static View row(FansActivity fans, int i) {
		return list(fans).getAdapter().getView(list(fans).getHeaderViewsCount() + i, null, list(fans));
	}

	static boolean followed(FansActivity fans, int i) {
		ImageView button = (ImageView) row(fans, i).findViewById(R.id.ib_fans_detail_follow);
		return button.getDrawable().getConstantState()
				== fans.getResources().getDrawable(R.drawable.btn_attention_selected).getConstantState();
	}

	/** 20 a page, then more; a row's follow button follows its user. */
	@Test
	public void firstPageMoreAndFollow() {
		String gus = name("gus");
		FansActivity fans = fansOf(gus, 21);
		assertEquals(gus + "'s fans", text(fans, R.id.tv_user_fans_title));
		assertEquals(20, count(list(fans)));
		more(list(fans));
		AppDriver.waitFor(() -> count(list(fans)) == 21);
		String videos = null;
		for (int i = 0; i < 21; i++) {
			if (text(row(fans, i), R.id.tv_fans_detail_name).equals(gus + "fan0")) {
				videos = text(row(fans, i), R.id.tv_fans_detail_video);
			}
		}
		assertEquals("2 videos", videos);
		row(fans, 0).findViewById(R.id.ib_fans_detail_follow).performClick();
		String fan = ((UserInfo2) list(fans).getAdapter().getItem(1)).userId;
		AppDriver.waitFor(() -> AppDriver.server().isFollowing(AppDriver.app().getCurrentDraft().userId, fan));
		assertTrue(followed(fans, 0));
	}

	/**
	 * A row opens its user's page (user_info, request 7001); following him in one of his videos
	 * (6019 and its follow extra) reaches the page, and the page's result the row.
	 */
	@Test
	public void openARowThenFollowInAVideo() {
		FansActivity fans = fansOf(name("gus"), 1);
		row(fans, 0).performClick();
		UserDetailActivity page = loaded(AppDriver.startNext(fans, UserDetailActivity.class));
		assertTrue(text(page, R.id.tv_home_personal_name).endsWith("fan0"));
		ListView videos = UserPageTest.videos(page);
		AppDriver.waitFor(() -> count(videos) == 2);
		videos.getAdapter().getView(videos.getHeaderViewsCount(), null, videos).findViewById(R.id.tv_hot_item_comment).performClick();
		VideoDetailActivity detail = AppDriver.startNext(page, VideoDetailActivity.class);
		AppDriver.waitFor(() -> detail.findViewById(R.id.ib_video_detail_follow) != null);
		detail.findViewById(R.id.ib_video_detail_follow).performClick();
		String fan = ((UserInfo2) page.getIntent().getSerializableExtra("user_info")).userId;
		// nothing shows the follow here: the wait is on the result the worker marks after the server has it
		AppDriver.waitFor(() -> ReflectionHelpers.getField(detail, "resultIntent") != null
				&& "success".equals(ReflectionHelpers.<Intent>getField(detail, "resultIntent").getStringExtra("follow")));
		assertTrue(AppDriver.server().isFollowing(AppDriver.app().getCurrentDraft().userId, fan));
		AppDriver.idle(500);
		detail.onBackPressed();
		back(page, detail);
		AppDriver.waitFor(() -> text(page, R.id.tv_home_personal_fans).equals("1 fans"));
		page.onBackPressed();
		back(fans, page);
		assertTrue(followed(fans, 0));
	}
}

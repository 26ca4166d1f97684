/*
 * Tests the list of users who acted on an item, in its three modes. The first is the likers of a
 * video, reached from the avatar strip in the video's detail header. The other two are the readers
 * and favourers of an interest, reached from the topic page's counters. likers() seeds one
 * author's video with n likers, logs in as an unrelated user, and walks home, video detail, then
 * the list. The list, row0 and names helpers read adapter rows offset by the header count. The
 * tests check titles, paging, order, following a row and opening it, and that each mode lists the
 * seeded users.
 */
package com.albeno.yowo.users;

import static com.albeno.yowo.users.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.FavorGuysActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.TopicActivity;
import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.activity.VideoDetailActivity;
import com.albeno.yowo.model.UserInfo;

/** Who liked a video (favor_type 0), who read (1) or favoured (2) an interest. */
@RunWith(RobolectricTestRunner.class)
public class FavorGuysTest {

	/** A video with n likers; the likers' list opened from its detail header. */
	static FavorGuysActivity likers(int n) {
		String star = name("star");
		// The second argument is the number of videos made for the author, here one.
		author(star, 1);
		List<String> ids = AppDriver.server().videoIds();
		for (int i = 0; i < n; i++) {
			// The last id is taken as the star's video, the one just added. Each liker is a fresh
			// author with no videos.
			AppDriver.server().favor(author(star + "fan" + i, 0), ids.get(ids.size() - 1));
		}
		// Logging in only after seeding keeps the viewer out of the likers.
		AppDriver.loginAs(name("me"));
		HomeActivity home = home();
		hotRow(home, star).performClick();
		VideoDetailActivity detail = AppDriver.startNext(home, VideoDetailActivity.class);
		// the likers' avatars show in the detail header
		AppDriver.waitFor(() -> detail.findViewById(R.id.iv_flow_item_photo_0) != null
				&& detail.findViewById(R.id.iv_flow_item_photo_0).getVisibility() == View.VISIBLE
				&& detail.findViewById(R.id.ll_video_detail_photo_flow).hasOnClickListeners());
		detail.findViewById(R.id.ll_video_detail_photo_flow).performClick();
		FavorGuysActivity guys = AppDriver.startNext(detail, FavorGuysActivity.class);
		AppDriver.waitFor(() -> count(list(guys)) > 0);
		return guys;
	}

	static ListView list(FavorGuysActivity guys) {
		return (ListView) guys.findViewById(R.id.cl_favor_guys_container);
	}

	static View row0(FavorGuysActivity guys) {
		// The adapter counts header rows too, so the first data row sits at index
		// getHeaderViewsCount().
		return list(guys).getAdapter().getView(list(guys).getHeaderViewsCount(), null, list(guys));
	}

	static List<String> names(FavorGuysActivity guys) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < count(list(guys)); i++) {
			names.add(((UserInfo) list(guys).getAdapter().getItem(list(guys).getHeaderViewsCount() + i)).userName);
		}
		return names;
	}

	/** 20 a page, newest first, then more; a liker followed, then his page opened (request 6015). */
	@Test
	public void likersOfAVideo() {
		FavorGuysActivity guys = likers(21);
		assertEquals(guys.getString(R.string.view_favor_video_favor), text(guys, R.id.tv_favor_guys_title));
		// Twenty-one likers but twenty on the first page.
		assertEquals(20, count(list(guys)));
		// fan20 liked last, so newest-first ordering puts him in row 0.
		assertTrue(text(row0(guys), R.id.tv_find_user_name).endsWith("fan20"));
		more(list(guys));
		AppDriver.waitFor(() -> count(list(guys)) == 21);
		// After the load-more, row 0 still holds the newest liker, whose id the follow check uses.
		String liker = ((UserInfo) list(guys).getAdapter().getItem(list(guys).getHeaderViewsCount())).userId;
		row0(guys).findViewById(R.id.ib_find_user_follow).performClick();
		AppDriver.waitFor(() -> AppDriver.server().isFollowing(AppDriver.app().getCurrentDraft().userId, liker));
		AppDriver.tap(row0(guys));
		// Waits until the tap has queued an activity start before taking it.
		AppDriver.waitFor(() -> shadowOf(guys).peekNextStartedActivity() != null);
		UserDetailActivity page = loaded(AppDriver.startNext(guys, UserDetailActivity.class));
		// The liker is a fresh user, so the viewer's follow is his only one.
		assertEquals("1 fans", text(page, R.id.tv_home_personal_fans));
	}

	@Test
	public void readersAndFavourersOfAnInterest() {
		String reader = name("reader");
		String fan = name("ifan");
		// The owner, reader and favourer are three distinct fresh users, so each list's content is
		// known.
		String interest = AppDriver.server().addInterest(name("topic"), "", author(name("owner"), 0), "", "");
		AppDriver.server().readInterest(author(reader, 0), interest);
		AppDriver.server().favorInterest(author(fan, 0), interest);
		AppDriver.loginAs(name("me"));
		AppDriver.startHome();
		// as the interest list opens it
		Intent open = new Intent(AppDriver.app(), TopicActivity.class).putExtra("interest_id", interest);
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, open).setup().get();
		// The counters are tapped only once progressShowing reports false.
		AppDriver.waitFor(() -> !progressShowing());

		// The views counter opens the list in its readers mode, as its title shows.
		topic.findViewById(R.id.ll_topic_view_counts).performClick();
		FavorGuysActivity readers = AppDriver.startNext(topic, FavorGuysActivity.class);
		assertEquals(readers.getString(R.string.view_favor_interest_view), text(readers, R.id.tv_favor_guys_title));
		AppDriver.waitFor(() -> count(list(readers)) > 0);
		// Only membership is checked here, so any other readers of the interest do not matter.
		assertTrue(names(readers).contains(reader));
		AppDriver.tap(topic.findViewById(R.id.ll_topic_fans_counts));
		FavorGuysActivity fans = AppDriver.startNext(topic, FavorGuysActivity.class);
		AppDriver.waitFor(() -> count(list(fans)) > 0);
		// Exactly one user favoured the interest, so the whole list must equal him.
		assertEquals(Arrays.asList(fan), names(fans));
	}
}

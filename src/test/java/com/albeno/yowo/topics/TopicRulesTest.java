/*
 * Tests topic rules at their edges. Two tests send a favour under a current user the server
 * refuses, and expect the control to flip on the tap, flip back when the request ends, and show a
 * failure toast. This holds both on a home interest card and on the topic page's favour icon.
 * Other tests page the interest list and a small topic tab until a toast says there is no more.
 * The last opens a topic id the server lacks, and the page stays open with its bottom bar hidden.
 */
package com.albeno.yowo.topics;

import static com.albeno.yowo.AppDriver.app;
import static com.albeno.yowo.AppDriver.server;
import static com.albeno.yowo.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.TopicActivity;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.widget.CXListView;

@RunWith(RobolectricTestRunner.class)
public class TopicRulesTest {

	/** The app still holds a user whose session the server no longer knows. */
	private static void staleLogin() {
		UserInfo2 user = new UserInfo2();
		// The nanoTime suffix gives each call its own email, so several tests in one run never
		// reuse an address.
		user.userId = server().addUser("stale", "stale" + System.nanoTime() + "@example.com", "pw");
		user.source = "idsee";
		// Only userId and source are set on the installed user; every other field keeps its
		// default.
		app().setCurrentDraft(user);
	}

	private static int icon(View view) {
		// Compares drawables by the resource id Robolectric recorded when each was created, not by
		// their pixels.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aRefusedCardFavourFlipsTheBadgeBack() {
		staleLogin();
		server().addInterest("Refused card", "", server().addUser("h1", "h1@example.com", "pw"), "", "");
		HomeActivity home = AppDriver.startHome();
		View badge = Topics.card(Topics.openInterestTab(home), "Refused card").findViewById(R.id.iv_interest_text_follow);
		Topics.tap(badge);
		// The badge shows the favoured state at once, before the server answers.
		assertEquals(R.drawable.bg_interest_favor, icon(badge));
		// Clickability coming back is the sign the request is over, so the check after it sees the
		// final state.
		waitFor(badge::isClickable);
		assertEquals(R.drawable.bg_interest_normal, icon(badge));
		assertEquals("Could not add the interest to your favourites", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefusedTopicFavourFlipsTheIconBack() {
		staleLogin();
		server().addInterest("Refused topic", "", server().addUser("h2", "h2@example.com", "pw"), "", "");
		TopicActivity topic = Topics.openTopic("Refused topic");
		View favor = topic.findViewById(R.id.ib_topic_favor);
		Topics.tap(favor);
		assertEquals(R.drawable.icon_favor_pressed, icon(favor));
		waitFor(favor::isClickable);
		assertEquals(R.drawable.icon_favor_normal, icon(favor));
		assertEquals("Could not add the interest to your favourites", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theLastInterestPageSaysThereIsNoMore() {
		server().addInterest("Any", "", server().addUser("h3", "h3@example.com", "pw"), "", "");
		CXListView list = Topics.openInterestTab(AppDriver.startHome());
		boolean grew = true;
		// Loads until a load adds no rows. Each wait ends on either more rows or a new toast. If
		// the count goes from n to n, the toast ended the wait, so the loop stops and that toast
		// is the one checked below.
		while (grew) {
			int size = Topics.adapter(list).getItems().size();
			int toasts = ShadowToast.shownToastCount();
			Topics.loadMore(list);
			waitFor(() -> Topics.adapter(list).getItems().size() > size || ShadowToast.shownToastCount() > toasts);
			grew = Topics.adapter(list).getItems().size() > size;
		}
		assertEquals("No more content", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTabWithNoMoreVideosSaysSo() {
		String host = server().addUser("h4", "h4@example.com", "pw");
		server().addVideo(host, "", "", "only", server().addInterest("Small topic", "", host, "", ""));
		TopicActivity topic = Topics.openTopic("Small topic");
		CXListView hot = Topics.tabList(topic, 0);
		Topics.loadMore(hot);
		// One video is less than a page, so this load-more can only give the toast. The size check
		// below confirms nothing was added.
		waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, Topics.videos(hot).size());
	}

	@Test
	public void anUnknownTopicLeavesThePageEmpty() {
		// Opens the page straight from an intent with an id no interest has, skipping the home
		// screen.
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class,
				new Intent(app(), TopicActivity.class).putExtra("interest_id", "no-such-topic")).setup().get();
		// Waits for the latest dialog to close, meaning the load attempt has ended.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, topic.findViewById(R.id.rl_topic_bottom).getVisibility());
		assertFalse(topic.isFinishing());
	}
}

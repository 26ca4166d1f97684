/*
 * Drives a topic page end to end against the test server. It seeds a host, an interest with an
 * uploaded image and twelve videos, then opens the topic through the home interest tab. It checks
 * the header texts, the counters, the follow button, the favour icon and the two tab labels. Then
 * it pages both tab lists: hot grows from ten to twelve, and new shows a freshly added video after
 * a pull-to-refresh, then pages to thirteen.
 */
package com.albeno.yowo.topics;

import static com.albeno.yowo.AppDriver.server;
import static com.albeno.yowo.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.albeno.yowo.R;
import com.albeno.yowo.activity.TopicActivity;
import com.albeno.yowo.widget.CXListView;

@RunWith(RobolectricTestRunner.class)
public class TopicPageTest {

	@Test
	public void topicShowsHeaderCountsAndTabsAndEachTabRefreshesAndLoadsMore() {
		String host = server().addUser("Chef", "chef@example.com", "pw");
		String id = server().addInterest("Cooking", "Dishes", host, Topics.image("cooking"), "");
		for (int i = 0; i < 12; i++) {
			server().addVideo(host, "", "", "dish " + i, id);
		}
		TopicActivity topic = Topics.openTopic("Cooking");
		assertEquals("Cooking", Topics.text(topic, R.id.tv_topic_title));
		assertEquals("Chef", Topics.text(topic, R.id.tv_topic_compere_title));
		// Twelve, from the loop above, since the server counts this interest's videos.
		assertEquals("12", Topics.text(topic, R.id.tv_topic_video_counts));
		assertEquals("0", Topics.text(topic, R.id.tv_topic_fans_counts));
		assertEquals(View.VISIBLE, topic.findViewById(R.id.ib_topic_compere_follow).getVisibility());
		assertEquals(R.drawable.icon_favor_normal,
				shadowOf(((ImageButton) topic.findViewById(R.id.ib_topic_favor)).getDrawable()).getCreatedFromResId());
		// The tab indicator's first child is the container holding one text view per tab, in tab
		// order.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) topic.findViewById(R.id.tpi_topic_list_tab)).getChildAt(0);
		assertEquals("Hot", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("New", ((TextView) tabs.getChildAt(1)).getText().toString());

		CXListView hot = Topics.tabList(topic, 0);
		// The first page holds ten of the twelve videos, so one load-more must bring the other
		// two.
		assertEquals(10, Topics.videos(hot).size());
		Topics.loadMore(hot);
		waitFor(() -> Topics.videos(hot).size() == 12);

		tabs.getChildAt(1).performClick();
		CXListView latest = Topics.tabList(topic, 1);
		// Added after both lists loaded, so only a refresh can show it.
		String clip = server().addVideo(host, "", "", "fresh dish", id);
		Topics.pull(latest);
		// The new tab lists newest first, so the fresh clip must land at index 0.
		waitFor(() -> Topics.videos(latest).get(0).videoId.equals(clip));
		assertFalse(Topics.loginDialogShown(topic));
		Topics.loadMore(latest);
		// Twelve earlier videos plus the fresh one make thirteen.
		waitFor(() -> Topics.videos(latest).size() == 13);
	}
}

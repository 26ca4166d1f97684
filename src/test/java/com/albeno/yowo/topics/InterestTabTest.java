/*
 * Checks the interest tab end to end against the fake server: the first page of cards and the
 * banner, a pull-to-refresh that replaces the adapter's list, and a load-more that appends a
 * second page with no duplicates.
 */
package com.albeno.yowo.topics;

import static com.albeno.yowo.AppDriver.server;
import static com.albeno.yowo.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.adapter.InterestAdapter;
import com.albeno.yowo.model.InterestItem;
import com.albeno.yowo.widget.CXListView;

@RunWith(RobolectricTestRunner.class)
public class InterestTabTest {

	@Test
	public void interestTabShowsBannerAndCardsRefreshesAndLoadsMore() {
		String creator = server().addUser("host", "host@example.com", "pw");
		for (int i = 0; i < 12; i++) {
			server().addInterest("Topic " + i, "About " + i, creator, Topics.image("t" + i), "");
		}
		HomeActivity home = AppDriver.startHome();
		CXListView list = Topics.openInterestTab(home);
		InterestAdapter adapter = Topics.adapter(list);
		List<InterestItem> items = adapter.getItems();
		// Twelve topics exist, but the first page holds ten.
		assertEquals(10, items.size());
		assertTrue(home.findViewById(R.id.vp_home_interest_title).isShown());
		// The first card is the list's third child, after the leading header views.
		assertEquals(items.get(0).name, ((TextView) list.getChildAt(2).findViewById(R.id.tv_interest_text_title)).getText());

		int videos = items.get(0).videoCount;
		server().addVideo(creator, "", "", "new clip", items.get(0).interestId);
		Topics.pull(list);
		// A refresh installs a new list object, so the wait compares identity and not content.
		waitFor(() -> Topics.adapter(list).getItems() != items);
		// Header state 0 means the pull header has gone back to rest after the refresh.
		assertEquals(0, list.getHeader().getCurrentState());
		assertEquals((videos + 1) + " videos", ((TextView) list.getChildAt(2).findViewById(R.id.tv_interest_text_video_count)).getText());

		Topics.loadMore(list);
		waitFor(() -> Topics.adapter(list).getItems().size() > 10);
		List<InterestItem> more = Topics.adapter(list).getItems();
		HashSet<String> ids = new HashSet<>();
		for (InterestItem item : more) {
			ids.add(item.interestId);
		}
		// A set of ids as large as the list shows that no topic appears twice across the two
		// pages.
		assertEquals(more.size(), ids.size());
	}
}

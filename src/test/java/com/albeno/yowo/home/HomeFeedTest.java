package com.albeno.yowo.home;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView desc = (TextView) list.getChildAt(i).findViewById(R.id.tv_hot_item_desc);
			if (desc != null) {
				out.add(desc.getText().toString().trim());
			}
		}
		return out;
	}

	@Test
	public void hotFeedShowsServerVideos() {
		String uid = AppDriver.server().addUser("hotauthor", "hotauthor@example.com", "pw");
		AppDriver.server().addVideo(uid, AppDriver.server().url() + "/files/a.mp4", "", "first hot", null, "tag1");
		AppDriver.server().addVideo(uid, AppDriver.server().url() + "/files/b.mp4", "", "second hot", null);
		HomeActivity home = AppDriver.startHome();
		ListView list = (ListView) home.findViewById(R.id.lv_home_hot_container);
		for (int i = 0; i < 50; i++) { AppDriver.idle(100); try { Thread.sleep(50);} catch (Exception e) {} }
		System.out.println("DBG vis=" + list.getVisibility() + " count=" + list.getCount() + " feeds=" + AppDriver.app().getHomeFeeds().size() + " children=" + list.getChildCount() + " h=" + list.getHeight() + " frag=" + home.getHomeFragment() + " shown=" + list.isShown());
		System.out.println("ROWS " + rows(list));
		assertTrue(rows(list).contains("second hot"));
	}
}

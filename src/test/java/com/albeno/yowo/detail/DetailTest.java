package com.albeno.yowo.detail;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.VideoDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	@Test
	public void hotFeedOpensDetail() {
		String author = AppDriver.server().addUser("ann", "ann@example.com", "pw");
		AppDriver.server().addVideo(author, AppDriver.server().putFile("a.mp4", new byte[10]), "", "a clip", null, "fun");
		AppDriver.loginAs("me");
		HomeActivity home = AppDriver.startHome();
		ListView list = (ListView) home.findViewById(R.id.lv_home_hot_container);
		AppDriver.waitFor(() -> !AppDriver.app().getHomeFeeds().isEmpty() && list.getAdapter().getCount() > 1);
		ListAdapter a = list.getAdapter();
		System.out.println("count " + a.getCount() + " headers " + list.getHeaderViewsCount());
		a.getView(list.getHeaderViewsCount(), null, list).performClick();
		VideoDetailActivity detail = AppDriver.startNext(home, VideoDetailActivity.class);
		AppDriver.waitFor(() -> ((ListView) detail.findViewById(R.id.lv_video_detail_container)).getAdapter().getCount() > 1);
		AppDriver.idle(1000);
		TextView desc = (TextView) detail.findViewById(R.id.tv_video_detail_desc);
		assertEquals("a clip", desc.getText().toString());
	}
}

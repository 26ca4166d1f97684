/*
 * Checks the banner pager on the home interest tab. Carousel entries added to the fake server each
 * point at an interest. The pager turns every five seconds of idle time, a held touch stops it,
 * and a quick tap opens the matching TopicActivity.
 */
package com.albeno.yowo.topics;

import static com.albeno.yowo.AppDriver.app;
import static com.albeno.yowo.AppDriver.idle;
import static com.albeno.yowo.AppDriver.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.TopicActivity;
import com.albeno.yowo.model.StringPair;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	@Test
	public void bannerScrollsEveryFiveSecondsPausesOnTouchAndOpensItsTopic() throws InterruptedException {
		String creator = server().addUser("bannerhost", "bannerhost@example.com", "pw");
		for (int i = 0; i < 3; i++) {
			server().addCarousel(Topics.image("banner" + i),
					server().addInterest("Banner topic " + i, "", creator, Topics.image("b" + i), ""));
		}
		HomeActivity home = AppDriver.startHome();
		Topics.openInterestTab(home);
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_home_interest_title);
		// With three banners the pager may not start on item zero, so each later check is counted
		// from start.
		int start = pager.getCurrentItem();
		assertTrue(pager.getChildCount() > 0);
		idle(5000);
		assertEquals(start + 1, pager.getCurrentItem());

		long t = SystemClock.uptimeMillis();
		// A held ACTION_DOWN stops the turning, so after 4000 ms the pager is still one step on.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		idle(4000);
		assertEquals(start + 1, pager.getCurrentItem());
		Thread.sleep(200); // the app tells a tap from a hold by the wall clock
		// After the release the five-second count starts again, so the next turn comes only after
		// 5000 ms more.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 50, 0));
		idle(5000);
		assertEquals(start + 2, pager.getCurrentItem());

		t = SystemClock.uptimeMillis();
		// Down and up at the same moment make a tap, which starts the topic of the banner now
		// shown.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 50, 0));
		Intent topic = shadowOf(home).getNextStartedActivity();
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		List<StringPair> banners = app().getApiClient().loadInterests("0", "1", "").carousel;
		// The banner index wraps with the modulo: with start 1 and three banners, item 3 is banner
		// 0.
		assertEquals(banners.get((start + 2) % banners.size()).second, topic.getStringExtra("interest_id"));
	}

	@Test
	public void twoBannersStartOnTheFirstAndTurn() {
		String creator = server().addUser("twohost", "twohost@example.com", "pw");
		for (int i = 0; i < 2; i++) {
			server().addCarousel(Topics.image("two" + i), server().addInterest("Two topic " + i, "", creator, Topics.image("t" + i), ""));
		}
		HomeActivity home = AppDriver.startHome();
		Topics.openInterestTab(home);
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_home_interest_title);
		// With two banners the pager starts at zero, turns to one, and then wraps back to zero.
		assertEquals(0, pager.getCurrentItem());
		idle(5000);
		assertEquals(1, pager.getCurrentItem());
		idle(5000);
		assertEquals(0, pager.getCurrentItem());
	}
}

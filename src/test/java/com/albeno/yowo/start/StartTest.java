package com.albeno.yowo.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstScreenShowsTheHomePagerAfterTheSplash() {
		HomeActivity home = AppDriver.startHome();
		assertNotNull(home.getFragmentManager().findFragmentById(R.id.fl_home_container));
		assertTrue(home.findViewById(R.id.fl_home_container).isShown());
	}
}

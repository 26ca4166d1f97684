/*
 * Tests the recent tag names that InputNameActivity offers. Names are saved straight into the app
 * database, the screen is built from a hand-made intent, and offered() reads each row's text in
 * adapter order. Picking a row fills the edit box; confirming finishes the screen with that name
 * as its result and moves the name to the front of the next list.
 */
package com.albeno.yowo.users;

import static com.albeno.yowo.users.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.InputNameActivity;

/** Naming a tag (InputNameActivity as pre-make opens it, request 6005): the recent names offered. */
@RunWith(RobolectricTestRunner.class)
public class TagNameTest {

	static InputNameActivity open() {
		Intent intent = new Intent(AppDriver.app(), InputNameActivity.class).putExtra("tag_name", "")
				.putExtra("drag_rect", new Rect(10, 10, 60, 60)).putExtra("cancel_able", false);
		return Robolectric.buildActivity(InputNameActivity.class, intent).setup().get();
	}

	static List<String> offered(InputNameActivity input) {
		ListView list = (ListView) input.findViewById(R.id.lv_input_name_name);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView builds every row afresh, so rows that are not laid out are read
			// too.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_input_name_tag)).getText().toString());
		}
		return names;
	}

	@Test
	public void lastFiveNamesThenPickOne() throws InterruptedException {
		for (String name : new String[] { "a", "b", "c", "d", "e", "f" }) {
			AppDriver.app().getDatabase().saveTagName(name);
			Thread.sleep(2); // names saved in the same millisecond have no order
		}
		InputNameActivity input = open();
		// Six names are saved but five are offered, newest first, so "a" drops out.
		assertEquals(Arrays.asList("f", "e", "d", "c", "b"), offered(input));
		// Next stays disabled while the name box is empty.
		assertFalse(input.findViewById(R.id.tv_input_name_next).isEnabled());
		ListView list = (ListView) input.findViewById(R.id.lv_input_name_name);
		// Position 1 is the second row, "e".
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("e", ((EditText) input.findViewById(R.id.et_input_name_name)).getText().toString());
		// Again a gap, so that "e", saved again on confirm, gets a later time than "f".
		Thread.sleep(2);
		input.findViewById(R.id.tv_input_name_next).performClick();
		assertTrue(input.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
		assertEquals("e", shadowOf(input).getResultIntent().getStringExtra("tag_name"));
		// A reopened screen shows "e" moved to the front, and the rest keep their order.
		assertEquals(Arrays.asList("e", "f", "d", "c", "b"), offered(open()));
	}
}

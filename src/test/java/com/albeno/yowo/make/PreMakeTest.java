/*
 * Drives the pre-make screen under Robolectric, with shadowed mic, voice, camera clip and player,
 * through its two modes. Tag mode is reached by recording with click_to_record on and using the
 * recording, and tailor mode by importing a gallery clip. In tag mode the helpers run in order:
 * tagMode records and opens pre-make, then nameTag taps a box onto the frame and feeds the name
 * screen's result back by hand. Tests read private fields such as currentIndex, rects and
 * confirmFragment by reflection, and check the intents pre-make starts or returns.
 */
package com.albeno.yowo.make;

import static com.albeno.yowo.AppDriver.idle;
import static com.albeno.yowo.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.InputNameActivity;
import com.albeno.yowo.activity.MakeVideoActivity;
import com.albeno.yowo.activity.PreMakeActivity;
import com.albeno.yowo.activity.TakeVideoActivity;
import com.albeno.yowo.frag.dlg.ConfirmFragment;
import com.albeno.yowo.model.TagInfo;
import com.albeno.yowo.widget.DragImagView;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.Mic.class, Device.Voice.class, Device.CameraClip.class, Device.Player.class})
public class PreMakeTest {

	/** A recording used: pre-make in tag mode with its frames shown. */
	static PreMakeActivity tagMode(TakeVideoActivity take) {
		// recordAndUse only peeks at the started intent, so it is still queued when startNext asks
		// for the next PreMakeActivity.
		TakeVideoTest.recordAndUse(take);
		PreMakeActivity premake = AppDriver.startNext(take, PreMakeActivity.class);
		// The frame strip's first child holds one view per extracted frame, and the wait below
		// counts those views.
		ViewGroup snaps = (ViewGroup) ((ViewGroup) premake.findViewById(R.id.hlv_pre_make_item)).getChildAt(0);
		View icon = premake.findViewById(R.id.iv_pre_make_icon);
		// Frames arrive in the background, so each check idles 50 ms until all ten snapshots exist
		// and the box icon is enabled and on screen.
		waitFor(() -> {
			idle(50);
			return snaps.getChildCount() == 10 && icon.isEnabled() && icon.isShown();
		});
		return premake;
	}

	static void touch(View view, int action, int x, int y) {
		// Down and event times are zero, and the coordinates are taken relative to the view the
		// event is dispatched to.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Taps the frame where the box goes and names the tag. */
	static void nameTag(PreMakeActivity premake, int x, int y, String name) {
		View icon = premake.findViewById(R.id.iv_pre_make_icon);
		// A down and an up at the same point on the icon make a tap there, and pre-make answers it
		// by starting the name screen.
		touch(icon, MotionEvent.ACTION_DOWN, x, y);
		touch(icon, MotionEvent.ACTION_UP, x, y);
		InputNameActivity input = AppDriver.startNext(premake, InputNameActivity.class);
		((EditText) input.findViewById(R.id.et_input_name_name)).setText(name);
		TakeVideoTest.click(input.findViewById(R.id.tv_input_name_next));
		assertTrue(input.isFinishing());
		// Robolectric does not pass results between activities, so the request pre-make started is
		// paired with the name screen's result code and data and fed back, and idle lets the
		// follow-up UI work run.
		Intent asked = shadowOf(premake).getNextStartedActivityForResult().intent;
		shadowOf(premake).receiveResult(asked, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		idle(10);
	}

	@Test
	public void tagModeSeeksNamesATagThatIsTrackedAndGoesOnToMake() {
		PreMakeActivity premake = tagMode(TakeVideoTest.tapRecorder());
		View seek = premake.findViewById(R.id.pms_pre_make_seek);
		// The seek bar is split into ten equal steps across the screen width, and step*4+1 lies
		// just inside the fifth step. For example, a width of 480 gives a step of 48 and an x of
		// 193, which maps to index 4.
		int step = premake.getResources().getDisplayMetrics().widthPixels / 10;
		touch(seek, MotionEvent.ACTION_DOWN, step * 4 + 1, 40);
		assertEquals(4, (int) ReflectionHelpers.getField(premake, "currentIndex"));
		nameTag(premake, 100, 100, "cat");
		Rect box = ((DragImagView) premake.findViewById(R.id.iv_pre_make_icon)).getDrawRect();
		// The box is stored at index 9, the last frame, although it was drawn at frame 4, while
		// frame 3 before it stays empty, so the tag is carried forward to later frames.
		List<Rect> rects = ReflectionHelpers.getField(premake, "rects");
		assertEquals(box, rects.get(9));
		assertTrue(rects.get(3).isEmpty());
		View next = premake.findViewById(R.id.tv_pre_make_next);
		TakeVideoTest.click(next);
		// Make is started after background work finishes, so the test waits until an activity is
		// queued before taking it.
		waitFor(() -> shadowOf(premake).peekNextStartedActivity() != null);
		Intent make = shadowOf(premake).getNextStartedActivity();
		assertEquals(MakeVideoActivity.class.getName(), make.getComponent().getClassName());
		// The tag names travel in name_path, and the video and audio paths are copied unchanged
		// from pre-make's own intent.
		assertArrayEquals(new String[] {"cat"}, make.getStringArrayExtra("name_path"));
		assertEquals(premake.getIntent().getStringExtra("video_path"), make.getStringExtra("video_path"));
		assertEquals(premake.getIntent().getStringExtra("audio_path"), make.getStringExtra("audio_path"));
	}

	@Test
	public void tailorModeCutsTheImportedRangeAndGoesOnToMake() throws Exception {
		TakeVideoActivity take = TakeVideoTest.open(TakeVideoTest.home());
		// 3000 ms is the shortest length the import accepts (see TakeVideoTest), and an import
		// opens pre-make in tailor mode.
		TakeVideoTest.pick(take, TakeVideoTest.galleryClip("clip.mp4"), 3000);
		PreMakeActivity premake = AppDriver.startNext(take, PreMakeActivity.class);
		View crop = premake.findViewById(R.id.ll_view_tailor_container);
		waitFor(() -> {
			idle(50);
			return crop.isShown() && crop.isEnabled();
		});
		View range = premake.findViewById(R.id.pts_pre_tailor_seek);
		// A tap near the left edge of the range bar.
		touch(range, MotionEvent.ACTION_DOWN, 5, 40);
		touch(range, MotionEvent.ACTION_UP, 5, 40);
		View window = ((ViewGroup) crop).getChildAt(0);
		// Drags the crop window 40 px to the right.
		touch(window, MotionEvent.ACTION_DOWN, 100, 100);
		touch(window, MotionEvent.ACTION_MOVE, 140, 100);
		touch(window, MotionEvent.ACTION_UP, 140, 100);
		TakeVideoTest.click(premake.findViewById(R.id.tv_pre_make_next));
		waitFor(() -> shadowOf(premake).peekNextStartedActivity() != null);
		Intent make = shadowOf(premake).getNextStartedActivity();
		assertEquals(MakeVideoActivity.class.getName(), make.getComponent().getClassName());
		String cut = make.getStringExtra("video_path");
		// The cut is written to a new .mp4 file, not to the imported one.
		assertTrue(cut.endsWith(".mp4") && !cut.equals(premake.getIntent().getStringExtra("video_path")));
		// Read back with mp4parser, the cut file's first track holds 75 samples.
		assertEquals(75, MovieCreator.build(cut).getTracks().get(0).getSamples().size());
		// Tailor mode has no tags, but name_path is still present as an empty array, since a
		// missing extra would give null here.
		assertEquals(0, make.getStringArrayExtra("name_path").length);
	}

	@Test
	public void aTagIsRenamedFromItsRowAndDeletedAfterAConfirm() {
		PreMakeActivity premake = tagMode(TakeVideoTest.tapRecorder());
		nameTag(premake, 100, 100, "cat");
		ListView tags = premake.findViewById(R.id.lv_pre_make_name);
		// getView with a null convertView builds a row straight from the adapter, so the test can
		// click it without laying out the list.
		View row = tags.getAdapter().getView(0, null, tags);
		TakeVideoTest.click(row);
		InputNameActivity input = AppDriver.startNext(premake, InputNameActivity.class);
		EditText name = input.findViewById(R.id.et_input_name_name);
		// The name screen opens with the current name already filled in.
		assertEquals("cat", name.getText().toString());
		name.setText("dog");
		TakeVideoTest.click(input.findViewById(R.id.tv_input_name_next));
		// Here the result code is given as RESULT_OK directly instead of being read from the name
		// screen.
		shadowOf(premake).receiveResult(shadowOf(premake).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(input).getResultIntent());
		// This is the live tag list: the size check after the delete reads the same object.
		List<TagInfo> list = premake.getTagList();
		assertEquals("dog", list.get(0).name);

		// The delete icon on that same row only asks first, and the tag is removed when the
		// confirm dialog's sure button is pressed.
		TakeVideoTest.click(row.findViewById(R.id.iv_pre_make_tag_delete));
		ConfirmFragment confirm = ReflectionHelpers.getField(premake, "confirmFragment");
		confirm.getDialog().findViewById(R.id.tv_confirm_dlg_sure).performClick();
		assertEquals(0, list.size());
		List<Rect> rects = ReflectionHelpers.getField(premake, "rects");
		// Deleting clears the box from the frames it was carried to, and with no tags left the
		// next button is disabled.
		assertTrue(rects.get(9).isEmpty());
		assertFalse(premake.findViewById(R.id.tv_pre_make_next).isEnabled());
	}

	@Test
	public void aMadeVideoGoesBackThroughPreMakeAndTheRecorderWithItsTags() {
		TakeVideoActivity take = TakeVideoTest.tapRecorder();
		PreMakeActivity premake = tagMode(take);
		nameTag(premake, 100, 100, "cat");
		TakeVideoTest.click(premake.findViewById(R.id.tv_pre_make_next));
		waitFor(() -> shadowOf(premake).peekNextStartedActivity() != null);
		// The make screen's result is built by hand, with video_path set to made.mp4.
		Intent made = new Intent().putExtra("video_path", "made.mp4");
		shadowOf(premake).receiveResult(shadowOf(premake).getNextStartedActivity(), Activity.RESULT_OK, made);
		assertTrue(premake.isFinishing());
		// Pre-make finishes and returns its tags as a JSON array string under video_tag.
		assertEquals("[\"cat\"]", shadowOf(premake).getResultIntent().getStringExtra("video_tag"));
		// The recorder started pre-make with premake.getIntent(), so that intent is the request
		// this result answers, and the recorder then finishes with the video path passed through.
		shadowOf(take).receiveResult(premake.getIntent(), Activity.RESULT_OK, shadowOf(premake).getResultIntent());
		assertTrue(take.isFinishing());
		assertEquals("made.mp4", shadowOf(take).getResultIntent().getStringExtra("video_path"));
	}
}

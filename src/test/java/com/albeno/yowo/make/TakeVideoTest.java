/*
 * Drives the recording screen under Robolectric with shadowed mic, voice, camera clip and player,
 * and offers helpers that PreMakeTest reuses. Nothing renders on its own in this setup, so open
 * fires the camera surface callbacks and the GL surface setup by hand. frame then pushes one
 * preview buffer through the camera callback and draws it on the GL view, and hold and tap repeat
 * frame until the GL view is ready to record and then for a set wall-clock time. Imports go
 * through pick, which registers a duration for the file with the shadow media player before
 * returning the gallery result. Tests check the recorder's private videoPaths and audioPaths
 * lists, the progress bar, the track file and the intents it starts.
 */
package com.albeno.yowo.make;

import static com.albeno.yowo.AppDriver.idle;
import static com.albeno.yowo.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.PreMakeActivity;
import com.albeno.yowo.activity.TakeVideoActivity;
import com.albeno.yowo.frag.dlg.ConfirmFragment;
import com.albeno.yowo.util.StoragePaths;
import com.albeno.yowo.widget.CameraView;
import com.albeno.yowo.widget.FancyCoverFlow;
import com.albeno.yowo.widget.GLView;
import com.albeno.yowo.widget.RecordVideoBar;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.Mic.class, Device.Voice.class, Device.CameraClip.class, Device.Player.class})
public class TakeVideoTest {

	/** The recorder as the device shows it: the camera's surface is made, the GL surface too. */
	static TakeVideoActivity open(Activity from) {
		TakeVideoActivity take = AppDriver.startNext(from, TakeVideoActivity.class);
		CameraView camera = take.findViewById(R.id.pre_take_video_camera);
		// Robolectric never creates the camera view's surface, so each registered callback is told
		// that the surface was created.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(camera)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		GLView gl = take.findViewById(R.id.gl_take_video_camera);
		// The GL view's setup methods are called directly, with no GL objects and a 480 by 480
		// size.
		gl.onSurfaceCreated(null, null);
		gl.onSurfaceChanged(null, 480, 480);
		// Lets the work posted by those callbacks run.
		idle(200);
		return take;
	}

	static Camera camera(TakeVideoActivity take) {
		// The camera object the view opened, read from its private mCamera field.
		return ReflectionHelpers.getField(take.findViewById(R.id.pre_take_video_camera), "mCamera");
	}

	/** One frame from the camera into the buffer the app gave it, tracked and drawn by the GL view. */
	static void frame(TakeVideoActivity take) {
		List<byte[]> buffers = shadowOf(camera(take)).getAddedCallbackBuffers();
		// Handing the most recently added buffer to the preview callback delivers one frame. The
		// GL view then draws it, and the main looper runs what the frame posted.
		shadowOf(camera(take)).invokePreviewCallback(buffers.get(buffers.size() - 1));
		((GLView) take.findViewById(R.id.gl_take_video_camera)).onDrawFrame(null);
		ShadowLooper.idleMainLooper();
	}

	static void touch(View view, int action) {
		// Down and event time are both the current uptime, so the time between a down and an up
		// matches the real wait between them.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
	}

	/** Holds the record button for about ms while the camera sends frames. */
	static void hold(TakeVideoActivity take, long ms) {
		View record = take.findViewById(R.id.ib_take_video_record);
		GLView gl = take.findViewById(R.id.gl_take_video_camera);
		touch(record, MotionEvent.ACTION_DOWN);
		idle(10);
		// Frames are fed one per check until the GL view reports that it is ready to record.
		waitFor(() -> {
			frame(take);
			return gl.isRecordingReady();
		});
		// Frames then keep coming for ms of wall-clock time, so the segment's length follows the
		// real time spent.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			frame(take);
		}
		touch(record, MotionEvent.ACTION_UP);
		// After release, the recorder finishes the segment in the background, and the wait ends
		// once isRecording is false.
		idle(600);
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(take, "isRecording"));
	}

	/** A tap as a finger gives it: the screen takes one tap per 300 ms (BaseActivity.isClickAllowed). */
	static void click(View view) {
		assertTrue(view.isEnabled());
		try {
			// Sleeping 310 ms clears the 300 ms gate with a margin, so every call counts as a tap,
			// at the cost of that much real time per click.
			Thread.sleep(310);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		view.performClick();
		idle(10);
	}

	/** The camera's clip copied where a gallery keeps it. */
	static File galleryClip(String name) throws IOException {
		// Whatever name and extension are given, the file always holds the raw guide video's
		// bytes.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		try (InputStream in = AppDriver.app().getResources().openRawResource(R.raw.video_guide)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	/** Picks a file in the gallery the import button opened; the player finds it ms long. */
	static void pick(TakeVideoActivity take, File file, int ms) {
		click(take.findViewById(R.id.ib_take_video_import));
		Intent picker = shadowOf(take).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		Uri uri = Uri.fromFile(file);
		// Registers the file's uri with the shadow player at a duration of ms, which is the length
		// the import check sees: 2999 is refused and 3000 accepted.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take, uri), new ShadowMediaPlayer.MediaInfo(ms, 0));
		// Answers the picker with the file's uri, as a gallery would.
		shadowOf(take).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
		idle(10);
	}

	/** Taps record (the click_to_record setting on), lets the camera run about ms, taps again. */
	static void tap(TakeVideoActivity take, View button, long ms) {
		GLView gl = take.findViewById(R.id.gl_take_video_camera);
		// With click_to_record on, one tap starts recording.
		click(take.findViewById(R.id.ib_take_video_record));
		waitFor(() -> {
			frame(take);
			return gl.isRecordingReady();
		});
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			frame(take);
		}
		// A second tap ends the segment. The record button just stops it, while the use button
		// stops it and goes on to pre-make.
		click(button);
	}

	/** Records two tapped segments and uses them: the intent that opens pre-make. */
	static Intent recordAndUse(TakeVideoActivity take) {
		// Two segments of about 400 ms each.
		tap(take, take.findViewById(R.id.ib_take_video_record), 400);
		tap(take, take.findViewById(R.id.ib_take_video_use), 400);
		waitFor(() -> shadowOf(take).peekNextStartedActivity() != null);
		// peek leaves the intent queued, so callers such as tagMode can still start pre-make from
		// it.
		return shadowOf(take).peekNextStartedActivity();
	}

	/** The recorder with the click_to_record setting on. */
	static TakeVideoActivity tapRecorder() {
		// commit writes synchronously, so the setting is stored before the recorder is opened.
		AppDriver.app().getPreferences().edit().putBoolean("click_to_record", true).commit();
		return open(home());
	}

	static HomeActivity home() {
		HomeActivity home = AppDriver.startHome();
		// The intent the record tab starts stays queued for the caller to open.
		home.findViewById(R.id.rb_home_bottom_record).performClick();
		return home;
	}

	@Test
	public void homeBarOpensTheCameraAndItsFramesRunThroughTheGlView() {
		TakeVideoActivity take = open(home());
		Camera camera = camera(take);
		// The preview runs once the surfaces exist.
		assertTrue(shadowOf(camera).isPreviewing());
		frame(take);
		// The count minus one equals one, so two buffers had been added by the time one frame
		// passed.
		assertEquals(1, shadowOf(camera).getAddedCallbackBuffers().size() - 1);
		assertFalse(take.isFinishing());
	}

	@Test
	public void holdingRecordWritesASegmentAndTooShortCannotBeUsed() {
		TakeVideoActivity take = open(home());
		// A 700 ms hold gives one segment with video, audio and track data and a progress between
		// 500 and 3000. That is still too short to use, so use is disabled and the seconds tip
		// shows.
		hold(take, 700);
		List<String> videos = ReflectionHelpers.getField(take, "videoPaths");
		List<String> audios = ReflectionHelpers.getField(take, "audioPaths");
		assertEquals(1, videos.size());
		assertTrue(new File(videos.get(0)).length() > 0);
		assertTrue(new File(audios.get(0)).length() > 0);
		assertTrue(new File(StoragePaths.trackFile).length() > 0);
		long progress = ((RecordVideoBar) take.findViewById(R.id.rvb_take_video_time)).getProgress();
		assertTrue(progress > 500 && progress < 3000);
		assertFalse(take.findViewById(R.id.ib_take_video_use).isEnabled());
		assertEquals(View.VISIBLE, take.findViewById(R.id.iv_take_video_seconds_tips).getVisibility());
	}

	@Test
	public void beautyLevelsFlashAndFrontCamera() {
		TakeVideoActivity take = open(home());
		ImageButton beauty = take.findViewById(R.id.ib_take_video_beauty);
		// The beauty popup offers four levels. Choosing the first sets its label colour to
		// 0xff00ff00 and the button to the none drawable, and the popup closes within 300 ms.
		click(beauty);
		PopupWindow popup = ReflectionHelpers.getField(take, "beautyPopup");
		ViewGroup levels = (ViewGroup) popup.getContentView();
		assertEquals(4, levels.getChildCount());
		assertTrue(popup.isShowing());
		click(levels.getChildAt(0));
		assertEquals(0xff00ff00, ((TextView) levels.getChildAt(0)).getCurrentTextColor());
		assertEquals(R.drawable.btn_take_video_beauty_none, shadowOf(beauty.getDrawable()).getCreatedFromResId());
		idle(300);
		assertFalse(popup.isShowing());

		// The light button turns on torch mode, and switching to camera 1 opens that camera and
		// disables the light button.
		click(take.findViewById(R.id.ib_take_video_light));
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(take).getParameters().getFlashMode());
		click(take.findViewById(R.id.ib_take_video_switch));
		assertEquals(1, ((CameraView) take.findViewById(R.id.pre_take_video_camera)).getCurrentCameraId());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertFalse(take.findViewById(R.id.ib_take_video_light).isEnabled());
	}

	@Test
	public void helpPagesShowWithTheirDots() {
		TakeVideoActivity take = open(home());
		// Help shows a page flow with one dot per page. Selecting page 2 moves the focus drawable
		// to dot 2, and tapping the bottom bar hides the pages.
		click(take.findViewById(R.id.ib_take_video_help));
		FancyCoverFlow pages = take.findViewById(R.id.cf_take_video_help);
		ViewGroup dots = take.findViewById(R.id.ll_take_video_point);
		assertEquals(View.VISIBLE, pages.getVisibility());
		assertEquals(dots.getChildCount(), pages.getAdapter().getCount());
		pages.setSelection(2);
		idle(100);
		assertEquals(R.drawable.point_focus, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.point_normal, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		click(take.findViewById(R.id.inc_take_video_bottom));
		assertEquals(View.GONE, pages.getVisibility());
	}

	@Test
	public void deletingTakesTwoTapsAndRemovesTheLastSegment() {
		TakeVideoActivity take = open(home());
		hold(take, 600);
		// The track file's size and the progress after the first segment are kept, to check that
		// deleting the second segment restores both exactly.
		long firstTrack = new File(StoragePaths.trackFile).length();
		long firstEnd = ((RecordVideoBar) take.findViewById(R.id.rvb_take_video_time)).getProgress();
		hold(take, 600);
		List<String> videos = ReflectionHelpers.getField(take, "videoPaths");
		List<String> audios = ReflectionHelpers.getField(take, "audioPaths");
		File video = new File(videos.get(1));
		File audio = new File(audios.get(1));
		// The first delete button only arms deletion and keeps both segments, and the second
		// removes the last segment together with its video and audio files.
		click(take.findViewById(R.id.ib_take_video_delete1));
		assertEquals(2, videos.size());
		click(take.findViewById(R.id.ib_take_video_delete2));
		assertEquals(1, videos.size());
		assertEquals(1, audios.size());
		assertFalse(video.exists() || audio.exists());
		assertEquals(firstEnd, ((RecordVideoBar) take.findViewById(R.id.rvb_take_video_time)).getProgress());
		assertEquals(firstTrack, new File(StoragePaths.trackFile).length());
		// After the removal, the first delete button is shown again for the next deletion.
		assertEquals(View.VISIBLE, take.findViewById(R.id.ib_take_video_delete1).getVisibility());
	}

	@Test
	public void discardingAsksThenEmptiesTheTemporaryFolder() {
		TakeVideoActivity take = open(home());
		hold(take, 600);
		// With a segment recorded, back asks through a confirm dialog instead of finishing.
		click(take.findViewById(R.id.ib_take_video_back));
		ConfirmFragment confirm = (ConfirmFragment) ReflectionHelpers.getField(take, "confirmFragment");
		assertFalse(take.isFinishing());
		confirm.getDialog().findViewById(R.id.tv_confirm_dlg_sure).performClick();
		assertTrue(take.isFinishing());
		// Only files are counted, so subfolders of the temp folder are not checked.
		File[] left = new File(StoragePaths.videoTmpDir).listFiles(File::isFile);
		assertEquals(0, left.length);
	}

	@Test
	public void aCameraThatDoesNotOpenEndsTheRecorderWithATip() {
		// Calls startNext without open, so no surface callback is fired, and the recorder reacts
		// as it does to a camera that did not open.
		TakeVideoActivity take = AppDriver.startNext(home(), TakeVideoActivity.class);
		idle(200);
		AlertDialog tip = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(take.getString(R.string.view_video_take_camera_tip), shadowOf(tip).getMessage().toString());
		tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(take.isFinishing());
	}

	@Test
	public void aGalleryClipOfThreeToThirtySecondsIsImportedIntoTailorMode() throws IOException {
		TakeVideoActivity take = open(home());
		// A 2999 ms clip is refused with the short-file toast and nothing is started, while a 3000
		// ms clip opens pre-make.
		pick(take, galleryClip("short.mp4"), 2999);
		assertEquals(take.getString(R.string.video_import_short_file), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(take).getNextStartedActivity());
		File clip = galleryClip("clip.mp4");
		pick(take, clip, 3000);
		Intent premake = shadowOf(take).getNextStartedActivity();
		assertEquals(PreMakeActivity.class.getName(), premake.getComponent().getClassName());
		// The getIntExtra defaults differ from the expected values, so a missing extra fails these
		// checks, and type 1 is tailor mode.
		assertEquals(1, premake.getIntExtra("pre_act_type", 0));
		assertEquals(clip.getPath(), premake.getStringExtra("video_path"));
		assertEquals(3000, premake.getIntExtra("video_time", 0));
	}

	/** A phone recording keeps its name: a 3gp file with a space in it. */
	@Test
	public void aPhoneRecordingWithASpaceInItsNameIsImported() throws IOException {
		TakeVideoActivity take = open(home());
		File clip = galleryClip("my clip.3gp");
		// The path is passed on unchanged, space included.
		pick(take, clip, 3000);
		assertEquals(clip.getPath(), shadowOf(take).getNextStartedActivity().getStringExtra("video_path"));
	}

	@Test
	public void usingTheRecordingJoinsTheSegmentsForPreMakeInTagMode() throws Exception {
		TakeVideoActivity take = tapRecorder();
		// Two tapped segments are joined into a video whose first track has 150 samples, and
		// pre-make opens with type 0, tag mode.
		Intent premake = recordAndUse(take);
		assertEquals(PreMakeActivity.class.getName(), premake.getComponent().getClassName());
		assertEquals(0, premake.getIntExtra("pre_act_type", 1));
		Movie joined = MovieCreator.build(premake.getStringExtra("video_path"));
		assertEquals(150, joined.getTracks().get(0).getSamples().size());
		List<String> audios = ReflectionHelpers.getField(take, "audioPaths");
		// The joined audio file is exactly as long as the two segment audio files added together.
		assertEquals(new File(audios.get(0)).length() + new File(audios.get(1)).length(),
				new File(premake.getStringExtra("audio_path")).length());
		assertTrue(premake.getIntExtra("video_time", 0) > 0);
	}

	@Test
	public void aPressShorterThanHalfASecondStopsHalfASecondAfterItStarted() {
		TakeVideoActivity take = open(home());
		View record = take.findViewById(R.id.ib_take_video_record);
		GLView gl = take.findViewById(R.id.gl_take_video_camera);
		// A press of a single frame: isRecording is still true right after the release, and false
		// 500 ms after the GL view became ready, leaving one segment.
		touch(record, MotionEvent.ACTION_DOWN);
		idle(10);
		frame(take);
		touch(record, MotionEvent.ACTION_UP);
		assertTrue((Boolean) ReflectionHelpers.getField(take, "isRecording"));
		waitFor(() -> {
			frame(take);
			return gl.isRecordingReady();
		});
		idle(500);
		assertFalse((Boolean) ReflectionHelpers.getField(take, "isRecording"));
		assertEquals(1, ((List<?>) ReflectionHelpers.getField(take, "videoPaths")).size());
	}

	@Test
	public void deletingTheOnlySegmentBringsImportBack() {
		TakeVideoActivity take = open(home());
		hold(take, 600);
		// Deleting the only segment empties the recorder: import comes back, use is disabled,
		// progress returns to 0 and the track file is emptied.
		click(take.findViewById(R.id.ib_take_video_delete1));
		click(take.findViewById(R.id.ib_take_video_delete2));
		assertEquals(View.VISIBLE, take.findViewById(R.id.ib_take_video_import).getVisibility());
		assertTrue(take.findViewById(R.id.ib_take_video_import).isEnabled());
		assertFalse(take.findViewById(R.id.ib_take_video_use).isEnabled());
		assertEquals(0, ((RecordVideoBar) take.findViewById(R.id.rvb_take_video_time)).getProgress());
		assertEquals(0, new File(StoragePaths.trackFile).length());
	}

	@Test
	public void aPickedFileThatIsNoVideoIsRefused() throws IOException {
		TakeVideoActivity take = open(home());
		// The file holds the same bytes as an accepted clip but has a .txt name, and it is refused
		// with the not-video toast.
		File notes = galleryClip("notes.txt");
		pick(take, notes, 5000);
		assertEquals(take.getString(R.string.video_import_not_video_file), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(take).getNextStartedActivity());
	}
}

/*
 * Tests the make screen, where a recorded clip gets an effect drawn over it, plus voice and music,
 * and is then rendered and muxed for pre-publish. openMake seeds the server's effect groups and
 * songs and taps home's record button so the app loads its lists. It then writes the clip and a
 * voice file and starts MakeVideoActivity with their paths. No GL thread runs, so the test calls
 * MakeView's surface callbacks itself, and drawUntil draws frames while time advances. The Device
 * shadows make the muxer and recorder write real files, and speaker sets up the media player
 * shadow before each test.
 */
package com.albeno.yowo.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowToast;

import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.common.plist.PListDict;
import com.albeno.yowo.AppDriver;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.MakeVideoActivity;
import com.albeno.yowo.activity.PrePublishActivity;
import com.albeno.yowo.ffmpeg.MP3Recorder;
import com.albeno.yowo.frag.dlg.EffectDownloadFragment;
import com.albeno.yowo.frag.dlg.MusicFragment;
import com.albeno.yowo.model.EffectGroup;
import com.albeno.yowo.model.EffectItem;
import com.albeno.yowo.model.MusicInfo;
import com.albeno.yowo.util.StoragePaths;
import com.albeno.yowo.widget.MakeView;
import com.albeno.yowo.widget.vpi.TabPageIndicator;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.TrackBox;

import stubs.server.StandInServer;

/** Jobs of the make screen: effects, their download, music, render and mux. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Device.CameraClip.class, Device.Voice.class })
public class MakeVideoTest {

	// Set by openMake; screen is also what leave tears down, and it stays null in a test that
	// never opened the screen.
	HomeActivity home;
	ActivityController<MakeVideoActivity> screen;
	MakeVideoActivity make;
	MakeView view;

	/** The speaker plays any file; a player used in the wrong state reports an error, as on a device. */
	@Before
	public void speaker() {
		// Every source reports a 3000 ms duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
	}

	/** The user leaves the screen: its recorder (one per process) is stopped. */
	@After
	public void leave() {
		if (screen != null) {
			// Pausing, stopping and destroying in that order runs the screen's teardown; the idle
			// lets work posted during it finish before the next test.
			screen.pause().stop().destroy();
			AppDriver.idle(1000);
		}
	}

	// A sprite sheet that lists a single frame, star.png, at {{0,0},{8,8}}, not rotated; it is
	// packed into the Stars zip.
	static final String PLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict><key>frames</key><dict>"
			+ "<key>star.png</key><dict><key>frame</key><string>{{0,0},{8,8}}</string><key>rotated</key><false/></dict></dict></dict></plist>";

	/** The server's lists: a built-in effect with its built-in music; "Stars" and "Broken", to download. */
	static void seedEffects() throws Exception {
		StandInServer server = AppDriver.server();
		// The same PNG serves as every icon, every preview and the Stars sprite image.
		byte[] png = Files.readAllBytes(new File("src/main/assets/icon/shape1.png").toPath());
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// Both entries sit under stars/, so the zip unpacks into a stars folder.
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("stars/stars.png"));
			out.write(png);
			out.putNextEntry(new ZipEntry("stars/stars.plist"));
			out.write(PLIST.getBytes(StandardCharsets.UTF_8));
		}
		// Song 1 is the built-in default that the Built-in effect names; m-stars is an online song
		// stored on the server and tied to the Stars effect.
		server.addMusic(new JSONObject().put("effect_music_id", "1").put("music_type", "Default").put("music_name", "music1")
				.put("music_url", "music1").put("is_new_music", 0));
		server.addMusic(new JSONObject().put("effect_music_id", "m-stars").put("music_type", "Online").put("music_name", "Starlight")
				.put("music_url", server.putFile("starlight.mp3", Files.readAllBytes(new File("src/main/assets/music/music1.mp3").toPath())))
				.put("is_new_music", 1));
		effectGroup("Built-in", "101", "shape1", "ThemeEffect_moren", "1");
		effectGroup("Stars", "e-stars", server.putFile("stars-icon.png", png), server.putFile("stars.zip", zip.toByteArray()), "m-stars");
		// Broken's config points at the PNG bytes instead of a zip, so its download never unpacks.
		effectGroup("Broken", "e-broken", "shape1", server.putFile("broken.zip", png), "1");
		server.setEffectPreview("e-stars", "Stars fall around the tag", server.putFile("stars-preview.png", png));
		server.setEffectPreview("e-broken", "Never unpacks", server.putFile("broken-preview.png", png));
	}

	static void effectGroup(String name, String id, String icon, String config, String musicId) throws Exception {
		// Each group holds one effect of the same name, marked new and at version 1; the group id
		// is the effect id with a g- prefix.
		AppDriver.server().addEffectGroup(new JSONObject().put("effect_group_id", "g-" + id).put("group_name", name)
				.put("group_icon", "shape1").put("effects", new JSONArray().put(new JSONObject().put("effect_id", id)
						.put("effect_name", name).put("effect_icon", icon).put("version", "1").put("config", config)
						.put("is_new_effect", 1).put("effect_music_id", musicId))));
	}

	/** Home's record button loads the lists; pre-make then hands the clip and the voice over (msg 1001). */
	MakeVideoActivity openMake() throws Exception {
		// Seeding comes before home starts, so the lists loaded after the record tap include these
		// groups and songs.
		seedEffects();
		home = AppDriver.startHome();
		home.findViewById(R.id.rb_home_bottom_record).performClick();
		AppDriver.waitFor(() -> AppDriver.app().getDownloadList().size() > 0 && AppDriver.app().getCacheList().size() > 0);
		// The clip and the voice go into StoragePaths.videoTmpDir, which is where the intent's
		// paths below point.
		File clip = new File(StoragePaths.videoTmpDir, "merged.mp4");
		clip.getParentFile().mkdirs();
		try (InputStream in = home.getResources().openRawResource(R.raw.video_guide); OutputStream out = new FileOutputStream(clip)) {
			in.transferTo(out);
		}
		// The recorder is started and stopped only to leave voice.mp3 behind for the audio_path
		// extra.
		MP3Recorder mic = new MP3Recorder(new File(StoragePaths.videoTmpDir, "voice.mp3"));
		mic.start();
		mic.stop();
		Intent intent = new Intent(home, MakeVideoActivity.class).putExtra("interest_id", "").putExtra("video_path", clip.getPath())
				.putExtra("audio_path", StoragePaths.videoTmpDir + "/voice.mp3").putExtra("name_path", new String[] { "cat" }).putExtra("isEvent", false);
		// setup runs create, start and resume; the surface callbacks after it are called by hand
		// since no GL thread runs, giving a 480x480 surface.
		screen = Robolectric.buildActivity(MakeVideoActivity.class, intent).setup();
		make = screen.get();
		view = make.findViewById(R.id.gl_video_make);
		// the host's GL thread: the surface comes up
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, 480, 480);
		return make;
	}

	/** Draws frames, as the GL thread does on each 40 ms render request, until the condition holds. */
	void drawUntil(BooleanSupplier condition) {
		// Each poll draws one frame and advances the looper 40 ms before testing the condition, so
		// time-based playback moves along with the frames.
		AppDriver.waitFor(() -> {
			view.onDrawFrame(null);
			AppDriver.idle(40);
			return condition.getAsBoolean();
		});
	}

	int group(String name) {
		// Returns the group's position in the app's download list, which is also its tab position;
		// an unknown name fails the test.
		for (int i = 0; i < AppDriver.app().getDownloadList().size(); i++) {
			if (((EffectGroup) AppDriver.app().getDownloadList().get(i)).groupName.equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	/** The effect grid on the tab of the named group. */
	GridView effectGrid(String group) {
		// The pager's fragment adapter tags each page android:switcher:<pager id>:<position>, so
		// the group's list index finds its page.
		Fragment page = make.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_video_make_effect + ":" + group(group));
		return page.getView().findViewById(R.id.gv_make_effect_container);
	}

	<T extends Fragment> T dialog(Class<T> type) {
		AppDriver.waitFor(() -> {
			// Pending transactions are executed on every poll, so a dialog that has just been
			// shown is already in the fragment list.
			make.getFragmentManager().executePendingTransactions();
			return make.getFragmentManager().getFragments().stream().anyMatch(type::isInstance);
		});
		return type.cast(make.getFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
	}

	static String text(Fragment fragment, int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	/** The built-in effect, tapped and played until its first frame enables Play and Next. */
	void pickBuiltIn() {
		AppDriver.tap(effectGrid("Built-in").getChildAt(0));
		drawUntil(() -> make.findViewById(R.id.tv_video_make_next).isEnabled());
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event in view coordinates, with the same down time and event time.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void makeScreenPlaysThePickedEffectOverTheClip() throws Exception {
		openMake();
		// Opening the screen writes a non-empty snap.jpg into the temp folder.
		assertTrue(new File(StoragePaths.videoTmpDir, "snap.jpg").length() > 0);
		TabPageIndicator tabs = make.findViewById(R.id.tpi_video_make_navir);
		// The indicator has one tab per group in the download list.
		assertEquals(AppDriver.app().getDownloadList().size(), ((LinearLayout) tabs.getChildAt(0)).getChildCount());
		assertEquals(1, effectGrid("Built-in").getCount());

		pickBuiltIn();
		assertEquals(group("Built-in"), make.getEffectGroup());
		assertEquals(0, make.getEffectIndex());
		// Picking the built-in effect also picks its song, music1.
		assertTrue(make.musicPath.endsWith("/music/music1.mp3"));

		// The pause button toggles playback; a drag on the view while it plays hides the resize
		// tip.
		AppDriver.tap(make.findViewById(R.id.iv_make_video_pause));
		assertTrue(make.isPlaying());
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 120, 110);
		touch(MotionEvent.ACTION_UP, 120, 110);
		assertEquals(View.INVISIBLE, make.findViewById(R.id.iv_video_make_tip_resize).getVisibility());
		AppDriver.tap(make.findViewById(R.id.iv_make_video_pause));
		assertFalse(make.isPlaying());
	}

	@Test
	public void nextRendersMuxesAndOpensPrePublishWithTheNewClip() throws Exception {
		openMake();
		pickBuiltIn();
		shadowOf(home).getNextStartedActivity();

		// Next starts a countdown; frames are drawn until rendering and muxing finish and
		// pre-publish is started.
		AppDriver.tap(make.findViewById(R.id.tv_video_make_next));
		assertTrue(make.isCountingDown());
		drawUntil(() -> shadowOf(make).peekNextStartedActivity() != null);
		Intent next = shadowOf(make).getNextStartedActivity();
		assertEquals(PrePublishActivity.class.getName(), next.getComponent().getClassName());
		try (IsoFile mp4 = new IsoFile(next.getStringExtra("video_path"))) {
			assertEquals(3, mp4.getMovieBox().getBoxes(TrackBox.class).size()); // video, voice, music
		}
	}

	@Test
	public void withoutVoiceAndMusicTheRenderedClipIsPassedOnUnmixed() throws Exception {
		openMake();
		// With these two boxes clicked, the path handed on is the renderer's temp file itself.
		make.findViewById(R.id.cb_make_video_effect).performClick();
		make.findViewById(R.id.cb_make_video_normal).performClick();
		pickBuiltIn();
		shadowOf(home).getNextStartedActivity();

		AppDriver.tap(make.findViewById(R.id.tv_video_make_next));
		drawUntil(() -> shadowOf(make).peekNextStartedActivity() != null);
		assertEquals(view.getTmpVideoFile(), shadowOf(make).getNextStartedActivity().getStringExtra("video_path"));
	}

	@Test
	public void lockedEffectShowsItsPreviewThenDownloadsUnpacksAndPlays() throws Exception {
		openMake();
		// Stars is not on the phone yet, so a tap opens the download preview with the name and
		// description the server gave.
		AppDriver.tap(effectGrid("Stars").getChildAt(0));
		EffectDownloadFragment preview = dialog(EffectDownloadFragment.class);
		assertEquals("Stars", text(preview, R.id.tv_effect_download_dlg_name));
		assertEquals("Stars fall around the tag", text(preview, R.id.tv_effect_download_dlg_content));

		AppDriver.tap(preview.getView().findViewById(R.id.btn_effect_download_dlg_download));
		// Once unpacked, Stars becomes the current effect, its plist sits in the app's external
		// effect folder, and the database maps the zip's URL to the folder stars. The effect's
		// song, Starlight, becomes the music.
		AppDriver.waitFor(() -> make.getEffectGroup() == group("Stars"));
		// what the renderer hands TextureUtil.loadSubTexture: the frames of its plist
		PListDict frames = PListDict.read(make.getExternalFilesDir("effect") + "/stars/stars.plist").getPListDict("frames");
		assertEquals("{{0,0},{8,8}}", frames.getPListDict(frames.getDictKeyArray()[0]).getString("frame"));
		assertEquals("stars", AppDriver.app().getDatabase().getUrlLocal(AppDriver.server().url() + "/files/stars.zip"));
		assertTrue(make.musicPath.endsWith("/music/Starlight.mp3"));
	}

	@Test
	public void anEffectWhoseZipDoesNotUnpackShowsItsDownloadIconAgain() throws Exception {
		openMake();
		View cell = effectGrid("Broken").getChildAt(0);
		// The item is read from the adapter so that its state can be checked; it is 1 right after
		// the download tap.
		EffectItem item = (EffectItem) effectGrid("Broken").getAdapter().getItem(0);
		AppDriver.tap(cell);
		AppDriver.tap(dialog(EffectDownloadFragment.class).getView().findViewById(R.id.btn_effect_download_dlg_download));
		assertEquals(1, item.state);
		// the worker sets state 2 before it posts the cell's redraw, so the wait is on what the cell shows
		AppDriver.waitFor(() -> cell.findViewById(R.id.iv_new_effect_icon).getVisibility() == View.VISIBLE);
		assertEquals(2, item.state);
		// After the failed unpack the progress bar is hidden and no effect is selected, which
		// shows as index -1.
		assertEquals(View.INVISIBLE, cell.findViewById(R.id.pgb_effect_download_progress).getVisibility());
		assertEquals(-1, make.getEffectIndex());
	}

	/** Taps the row of the list that shows the named song; returns the song. */
	static MusicInfo tapSong(ListView list, String name) {
		// Waits until every adapter row is laid out, so child i is the row at position i; the
		// position is also passed as the item id.
		AppDriver.waitFor(() -> list.getChildCount() == list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((MusicInfo) list.getAdapter().getItem(i)).fileName.equals(name)) {
				list.performItemClick(list.getChildAt(i), i, i);
				return (MusicInfo) list.getAdapter().getItem(i);
			}
		}
		throw new AssertionError(name);
	}

	/** A song missing on the server is not listed as on the phone, and a tap downloads it again. */
	@Test
	public void anOnlineSongMissingOnTheServerStaysToDownload() throws Exception {
		// Nothing is stored at this URL on the server, so the song is listed online but its
		// download fails.
		String url = AppDriver.server().url() + "/files/gone.mp3";
		AppDriver.server().addMusic(new JSONObject().put("effect_music_id", "m-gone").put("music_type", "Online").put("music_name", "Gone")
				.put("music_url", url).put("is_new_music", 1));
		openMake();
		pickBuiltIn();
		AppDriver.tap(make.findViewById(R.id.tv_make_video_music));
		MusicFragment music = dialog(MusicFragment.class);
		AppDriver.tap(music.getView().findViewById(R.id.tv_video_make_music_title_online));
		ListView online = music.getView().findViewById(R.id.lv_music_select_music_online);
		MusicInfo gone = tapSong(online, "Gone");
		// The song's isNew turns to 2, no local path is recorded for its URL and no file is left
		// at its path.
		AppDriver.waitFor(() -> gone.isNew == 2);
		assertEquals(null, AppDriver.app().getDatabase().getUrlLocal(url));
		assertFalse(new File(gone.filePath).exists());
	}

	@Test
	public void musicIsPickedAfterAnEffectFromTheOnlineAndLocalLists() throws Exception {
		openMake();
		AppDriver.tap(make.findViewById(R.id.tv_make_video_music));
		// idle(0) runs the tasks already posted, so the toast is there; with no effect picked yet,
		// music cannot be chosen.
		AppDriver.idle(0);
		assertEquals(make.getString(R.string.video_make_music_enable), ShadowToast.getTextOfLatestToast());
		// an effect whose song is not on the phone yet: no local song is the current one
		AppDriver.tap(effectGrid("Stars").getChildAt(0));
		AppDriver.tap(dialog(EffectDownloadFragment.class).getView().findViewById(R.id.btn_effect_download_dlg_download));
		AppDriver.waitFor(() -> make.getEffectGroup() == group("Stars"));

		AppDriver.tap(make.findViewById(R.id.tv_make_video_music));
		MusicFragment music = dialog(MusicFragment.class);
		AppDriver.tap(music.getView().findViewById(R.id.tv_video_make_music_title_online));
		ListView local = music.getView().findViewById(R.id.lv_music_select_music);
		tapSong(music.getView().findViewById(R.id.lv_music_select_music_online), "Starlight");
		// After the download, Starlight joins music1 in the local list as its first row, making
		// two songs.
		AppDriver.waitFor(() -> local.getAdapter().getCount() == 2);
		MusicInfo downloaded = (MusicInfo) local.getAdapter().getItem(0);
		assertEquals("Starlight", downloaded.fileName);
		assertEquals(3, downloaded.isNew); // the one selected
		assertEquals(downloaded.filePath, make.musicPath);
		assertTrue(new File(downloaded.filePath).length() > 0);

		// Tapping a local song makes it the current music, and the music button shows its name.
		tapSong(local, "music1");
		assertEquals("music1", make.musicName);
		assertEquals("music1", ((TextView) make.findViewById(R.id.tv_make_video_music)).getText().toString());
	}
}
